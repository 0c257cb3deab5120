/*
 * Stand-in for the bus client library's ConnectionManager: one connection for each environment,
 * made on the first connect, and each environment's bus directory.
 */
package com.ixravio.careaware.ibus.connection;

import com.ixravio.careaware.ibus.connection.exception.IBusConnectionException;
import com.ixravio.careaware.ibus.connection.hornetq.InMemoryIBusConnection;
import com.ixravio.careaware.ibus.directory.IBusDirectory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionManager
{
    private static final Map<String, InMemoryIBusConnection> CONNECTIONS = new ConcurrentHashMap<String, InMemoryIBusConnection>();
    private static final Map<String, IBusDirectory> DIRECTORIES = new ConcurrentHashMap<String, IBusDirectory>();

    private ConnectionManager()
    {
    }

    /**
     * @throws IBusConnectionException when the environment has no endpoint URL, or the broker cannot
     *         be reached
     */
    public static synchronized IBusConnection connect(String env) throws IBusConnectionException
    {
        InMemoryIBusConnection connection = CONNECTIONS.get(env);
        if (connection == null)
        {
            connection = new InMemoryIBusConnection(env, ConnectionConfig.get(env));
            connection.connect();
            CONNECTIONS.put(env, connection);
        }
        return connection;
    }

    public static void disconnect(String env)
    {
        InMemoryIBusConnection connection = CONNECTIONS.remove(env);
        if (connection != null)
        {
            connection.close();
        }
    }

    public static IBusDirectory getDirectory(String env)
    {
        return DIRECTORIES.computeIfAbsent(env, e -> new IBusDirectory());
    }
}
