package com.ixravio.edc.framework.client.connection;

import com.ixravio.edc.framework.client.connection.event.ConnectionStatusEvent;

/**
 * Told of each change of a connection's status.
 */
public interface ConnectionStatusListener
{
    /**
     * The event status uses the values of ConnectionStatusEvent. A disconnect delivers one event
     * with status 3.
     */
    void onConnectionEvent(ConnectionStatusEvent event);
}
