package com.ixravio.edc.framework.client.connection;

import com.ixravio.edc.framework.client.connection.impl.CompatibilityBusConnection;
import com.ixravio.edc.framework.client.connection.jms.JMSBusConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The legacy entry point: keeps the BUSCON_* connection parameters and one connection for each
 * bus environment.
 */
public class ConnectionClient
{
    /**
     * Legacy parameters, keyed first by environment and then by BUSCON_* name. They are kept
     * whether or not the environment is connected.
     */
    private static final Map<String, Map<String, String>> PARAMETERS = new ConcurrentHashMap<String, Map<String, String>>();
    /**
     * At most one client per environment. It is added only inside the synchronized connect, and
     * removed by disconnect.
     */
    private static final Map<String, ConnectionClient> CLIENTS = new ConcurrentHashMap<String, ConnectionClient>();

    private final JMSBusConnection connection;

    private ConnectionClient(JMSBusConnection connection)
    {
        this.connection = connection;
    }

    /**
     * Sets a legacy BUSCON_* parameter for an environment; it is read when the environment connects.
     */
    public static void setConnectionParemeters(String env, String name, String value)
    {
        // A later call for the same name replaces the earlier value. A null value throws
        // NullPointerException.
        PARAMETERS.computeIfAbsent(env, e -> new ConcurrentHashMap<String, String>()).put(name, value);
    }

    /**
     * @return the legacy parameter set for the environment, or null
     */
    public static String getConnectionParemeters(String env, String name)
    {
        Map<String, String> parameters = PARAMETERS.get(env);
        return (parameters == null) ? null : parameters.get(name);
    }

    /**
     * Connects the environment, once: a second call gives the connection that it already has.
     */
    public static synchronized JMSBusConnection connect(String env) throws BusConnectionException
    {
        ConnectionClient client = CLIENTS.get(env);
        if (client == null)
        {
            // The client is stored only after connect returns. A failing connect leaves nothing
            // behind, and the next call tries again.
            JMSBusConnection connection = new CompatibilityBusConnection();
            connection.connect(env);
            client = new ConnectionClient(connection);
            CLIENTS.put(env, client);
        }
        // Every call for a connected environment returns this same connection.
        return client.connection;
    }

    /**
     * @return what is kept for the environment, or null when it is not connected
     */
    public static ConnectionClient getConnectionManager(String env)
    {
        return CLIENTS.get(env);
    }

    /**
     * Drops the environment's connection and disconnects it; a call for an environment that is not
     * connected does nothing.
     */
    public static void disconnect(String env) throws BusConnectionException
    {
        // Removed before disconnecting, so callers stop getting a connection that is being shut
        // down. A second call finds nothing and does nothing.
        ConnectionClient client = CLIENTS.remove(env);
        if (client != null)
        {
            client.connection.disconnect();
        }
    }

    /**
     * The same connection that connect returned for this environment.
     */
    public JMSBusConnection getRequestHandlerDispatcherConnection()
    {
        return connection;
    }
}
