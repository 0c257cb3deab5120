/*
 * Stand-in for the bus client library's IBusConnectionException: a connection, or a request on
 * it, failed.
 */
package com.ixravio.careaware.ibus.connection.exception;

public class IBusConnectionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public IBusConnectionException(String message)
    {
        super(message);
    }

    public IBusConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
