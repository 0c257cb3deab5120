package com.ixravio.edc.framework.client.directory;

import com.ixravio.edc.core.DIException;

/**
 * Thrown by the bus directory; the error code is one of the EDCErrors values.
 */
public class BusDirectoryException extends DIException
{
    private static final long serialVersionUID = 1L;

    /**
     * The error code is one of the EDCErrors values.
     */
    public BusDirectoryException(String message, Throwable cause, long errorCode)
    {
        super(message, cause, errorCode);
    }

    public BusDirectoryException(String message, long errorCode)
    {
        super(message, errorCode);
    }

    /**
     * This form takes no error code, so the code is whatever DIException gives by default.
     */
    public BusDirectoryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
