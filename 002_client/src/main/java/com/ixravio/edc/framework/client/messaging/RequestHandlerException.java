package com.ixravio.edc.framework.client.messaging;

import com.ixravio.edc.core.DIException;

/**
 * Thrown when request handlers cannot be added to or removed from a dispatcher.
 */
public class RequestHandlerException extends DIException
{
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message.
     */
    public RequestHandlerException(String message)
    {
        super(message);
    }
}
