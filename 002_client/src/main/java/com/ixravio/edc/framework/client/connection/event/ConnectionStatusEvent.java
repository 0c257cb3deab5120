/*
 * Carries one connection status code and turns codes 0 to 4 into names; any other code gives
 * UNKNOWN.
 */
package com.ixravio.edc.framework.client.connection.event;

/**
 * A connection's status: 0 connected, 1 dropped, 2 reconnecting, 3 disconnected, 4 connecting.
 */
public class ConnectionStatusEvent
{
    private final long status;

    public ConnectionStatusEvent(long status)
    {
        this.status = status;
    }

    public long getStatus()
    {
        return status;
    }

    /**
     * Takes an int while getStatus gives a long, so a caller has to cast. For example, status 3
     * gives DISCONNECTED.
     */
    public static String getConnectionStatusEventDescription(int status)
    {
        switch (status)
        {
        case 0:
            return "CONNECTED";
        case 1:
            return "DROPPED";
        case 2:
            return "RECONNECTING";
        case 3:
            return "DISCONNECTED";
        case 4:
            return "CONNECTING";
        default:
            return "UNKNOWN";
        }
    }
}
