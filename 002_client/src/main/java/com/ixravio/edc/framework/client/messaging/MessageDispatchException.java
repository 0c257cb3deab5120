package com.ixravio.edc.framework.client.messaging;

import com.ixravio.edc.core.DIException;

/**
 * Thrown by a RequestHandler that cannot dispatch a request.
 */
public class MessageDispatchException extends DIException
{
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message. MessageDispatchForwardException extends it to ask for forwarding.
     */
    public MessageDispatchException(String message)
    {
        super(message);
    }
}
