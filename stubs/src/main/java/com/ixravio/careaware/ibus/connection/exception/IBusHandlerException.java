/*
 * Stand-in for the bus client library's IBusHandlerException: a handler tells the bus what to do
 * with the message or request that it could not handle.
 */
package com.ixravio.careaware.ibus.connection.exception;

public class IBusHandlerException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final FailureAction action;

    public IBusHandlerException(FailureAction action)
    {
        super(action.toString());
        this.action = action;
    }

    public FailureAction getAction()
    {
        return action;
    }
}
