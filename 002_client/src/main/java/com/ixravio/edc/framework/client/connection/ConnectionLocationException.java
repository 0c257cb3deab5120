package com.ixravio.edc.framework.client.connection;

import com.ixravio.edc.core.DIException;

/**
 * Thrown when no connection location is found for a bus environment.
 */
public class ConnectionLocationException extends DIException
{
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message, with no cause or error code.
     */
    public ConnectionLocationException(String message)
    {
        super(message);
    }
}
