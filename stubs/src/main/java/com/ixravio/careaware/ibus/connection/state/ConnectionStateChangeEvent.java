/*
 * Stand-in for the bus client library's ConnectionStateChangeEvent: the state a connection has
 * entered.
 */
package com.ixravio.careaware.ibus.connection.state;

public final class ConnectionStateChangeEvent
{
    private final ConnectionState state;

    public ConnectionStateChangeEvent(ConnectionState state)
    {
        this.state = state;
    }

    public ConnectionState getState()
    {
        return state;
    }
}
