/*
 * Wraps a bus file system failure; the only constructor takes both a message and its cause.
 */
package com.ixravio.edc.framework.client.filesystem;

import com.ixravio.edc.core.DIException;

/**
 * Thrown by the bus file system.
 */
public class BusFileSystemException extends DIException
{
    private static final long serialVersionUID = 1L;

    public BusFileSystemException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
