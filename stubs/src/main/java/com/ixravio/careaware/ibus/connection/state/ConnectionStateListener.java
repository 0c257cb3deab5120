/*
 * Stand-in for the bus client library's listener of connection state changes.
 */
package com.ixravio.careaware.ibus.connection.state;

public interface ConnectionStateListener
{
    void onStateChange(ConnectionStateChangeEvent event);
}
