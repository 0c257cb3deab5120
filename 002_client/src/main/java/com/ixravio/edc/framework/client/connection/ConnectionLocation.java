package com.ixravio.edc.framework.client.connection;

/**
 * Gives the location (URL) of the bus for an environment.
 */
public interface ConnectionLocation
{
    /**
     * Throws ConnectionLocationException when the environment has no location.
     */
    String getConnectionLocation(String busEnvironment) throws ConnectionLocationException;
}
