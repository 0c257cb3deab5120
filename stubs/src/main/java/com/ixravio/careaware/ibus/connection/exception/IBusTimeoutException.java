/*
 * Stand-in for the bus client library's IBusTimeoutException: no reply came within the request's
 * timeout.
 */
package com.ixravio.careaware.ibus.connection.exception;

public class IBusTimeoutException extends IBusConnectionException
{
    private static final long serialVersionUID = 1L;

    public IBusTimeoutException(String message)
    {
        super(message);
    }
}
