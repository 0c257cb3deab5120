/*
 * Stand-in for the bus client library's ConnectionState.
 */
package com.ixravio.careaware.ibus.connection.state;

public enum ConnectionState
{
    CONNECTING, CONNECTED, DROPPED, RECONNECTING, DISCONNECTING, DISCONNECTED
}
