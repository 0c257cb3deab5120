package com.ixravio.edc.framework.client.connection;

import java.util.Map;

/**
 * A producer that publishes raw bytes too.
 */
public interface BusConnectionPSEncodedProducer extends BusConnectionPSProducer
{
    void publishData(byte[] data) throws BusConnectionException;

    /**
     * Same as the single-argument form, with custom parameters sent along with the bytes.
     */
    void publishData(byte[] data, Map<String, ?> customParams) throws BusConnectionException;
}
