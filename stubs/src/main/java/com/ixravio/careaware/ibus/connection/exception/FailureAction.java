/*
 * Stand-in for the bus client library's FailureAction: deliver the message again, drop it, or
 * forward the request to another endpoint under another transaction name.
 */
package com.ixravio.careaware.ibus.connection.exception;

public final class FailureAction
{
    private final boolean redeliver;
    private final String endpoint;
    private final String transaction;

    private FailureAction(boolean redeliver, String endpoint, String transaction)
    {
        this.redeliver = redeliver;
        this.endpoint = endpoint;
        this.transaction = transaction;
    }

    public static FailureAction redeliver()
    {
        return new FailureAction(true, null, null);
    }

    public static FailureAction discard()
    {
        return new FailureAction(false, null, null);
    }

    public static FailureAction forward(String endpoint, String transaction)
    {
        return new FailureAction(false, endpoint, transaction);
    }

    public boolean isRedeliver()
    {
        return redeliver;
    }

    /** @return the endpoint to forward to, or null when the action is not a forward */
    public String getEndpoint()
    {
        return endpoint;
    }

    public String getTransaction()
    {
        return transaction;
    }

    @Override
    public String toString()
    {
        return redeliver ? "redeliver" : endpoint == null ? "discard" : "forward to " + endpoint + " as " + transaction;
    }
}
