package com.ixravio.edc.framework.client.messaging.ftransfer;

import com.ixravio.edc.core.DIException;

/**
 * Thrown by a file transfer, and handed to a FileStatusListener when a request fails.
 */
public class FileTransferException extends DIException
{
    private static final long serialVersionUID = 1L;

    /**
     * For a failure with an underlying cause.
     */
    public FileTransferException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * For a failure without an underlying cause.
     */
    public FileTransferException(String message)
    {
        super(message);
    }
}
