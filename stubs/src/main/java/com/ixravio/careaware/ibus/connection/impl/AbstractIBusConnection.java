/*
 * Stand-in for the bus client library's AbstractIBusConnection: a connection's environment,
 * settings, id and state, and the listeners told of each change of state.
 */
package com.ixravio.careaware.ibus.connection.impl;

import com.ixravio.careaware.ibus.connection.ConnectionConfig;
import com.ixravio.careaware.ibus.connection.IBusConnection;
import com.ixravio.careaware.ibus.connection.state.ConnectionState;
import com.ixravio.careaware.ibus.connection.state.ConnectionStateChangeEvent;
import com.ixravio.careaware.ibus.connection.state.ConnectionStateListener;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractIBusConnection implements IBusConnection
{
    private final String environment;
    private final ConnectionConfig config;
    private final String connectionId = "ID-" + UUID.randomUUID();
    private final List<ConnectionStateListener> listeners = new CopyOnWriteArrayList<ConnectionStateListener>();
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;

    protected AbstractIBusConnection(String environment, ConnectionConfig config)
    {
        this.environment = environment;
        this.config = config;
    }

    @Override
    public String getEnvironment()
    {
        return environment;
    }

    @Override
    public ConnectionConfig getConfig()
    {
        return config;
    }

    public String getConnectionId()
    {
        return connectionId;
    }

    @Override
    public ConnectionState getState()
    {
        return state;
    }

    @Override
    public void registerStateListener(ConnectionStateListener listener)
    {
        listeners.add(listener);
    }

    protected void setState(ConnectionState newState)
    {
        state = newState;
        ConnectionStateChangeEvent event = new ConnectionStateChangeEvent(newState);
        for (ConnectionStateListener listener : listeners)
        {
            listener.onStateChange(event);
        }
    }
}
