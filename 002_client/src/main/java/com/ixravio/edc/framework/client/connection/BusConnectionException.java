package com.ixravio.edc.framework.client.connection;

import com.ixravio.edc.core.DIException;

/**
 * Thrown by a bus connection; the error code is one of the EDCErrors values.
 */
public class BusConnectionException extends DIException
{
    private static final long serialVersionUID = 1L;

    /**
     * The error code is one of the EDCErrors values.
     */
    public BusConnectionException(String message, Throwable cause, long errorCode)
    {
        super(message, cause, errorCode);
    }

    public BusConnectionException(String message, long errorCode)
    {
        super(message, errorCode);
    }

    /**
     * This form takes no error code, so the code is whatever DIException gives by default.
     */
    public BusConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
