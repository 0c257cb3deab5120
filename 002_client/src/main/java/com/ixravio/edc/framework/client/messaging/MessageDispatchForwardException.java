package com.ixravio.edc.framework.client.messaging;

/**
 * Thrown by a RequestHandler to have its request forwarded: the request is sent on to the given
 * endpoint under the given transaction name, and the requester gets that reply.
 */
public class MessageDispatchForwardException extends MessageDispatchException
{
    private static final long serialVersionUID = 1L;

    private final String endpoint;
    private final String transaction;

    /**
     * The request is sent on to the endpoint under the transaction name, and the requester
     * receives that reply.
     */
    public MessageDispatchForwardException(String endpoint, String transaction)
    {
        // The message names both values, for example "Forwarded to X as T"; a null shows as
        // "null".
        super("Forwarded to " + endpoint + " as " + transaction);
        this.endpoint = endpoint;
        this.transaction = transaction;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public String getTransaction()
    {
        return transaction;
    }
}
