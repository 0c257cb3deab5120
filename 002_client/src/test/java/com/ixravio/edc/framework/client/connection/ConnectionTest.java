/*
 * Runs the legacy connection entry point against an in-JVM broker. Each test gets a fresh
 * environment, connects through ConnectionClient, and the After method disconnects it. The tests
 * check how BUSCON_* parameters become connection settings, including fallback and precedence.
 * They also cover status reporting, failure when no endpoint is set, plain and managed JMS
 * sessions, and removal of durable subscriptions listed for cleanup on disconnect.
 */
package com.ixravio.edc.framework.client.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixravio.careaware.ibus.connection.ConnectionConfig;
import com.ixravio.careaware.ibus.core.EnvironmentDetails;
import com.ixravio.edc.framework.client.TestBus;
import com.ixravio.edc.framework.client.connection.impl.CompatibilityConnectionLocation;
import com.ixravio.edc.framework.client.connection.jms.JMSBusConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.After;
import org.junit.Test;

public class ConnectionTest
{
    /**
     * JUnit makes one instance per test, so each test gets its own name and its own broker, and
     * the static maps never mix tests.
     */
    private final String env = TestBus.newEnv();

    /**
     * ConnectionClient.disconnect does nothing for an environment that isn't connected, so tests
     * that never connect, or that disconnect themselves, still pass through here.
     */
    @After
    public void disconnect() throws Exception
    {
        ConnectionClient.disconnect(env);
    }

    @Test
    public void connectMapsLegacyParametersAndReportsStatus() throws Exception
    {
        // Set before connecting, since parameters are read at connect time; the value is in
        // seconds and appears below as 5000 milliseconds.
        ConnectionClient.setConnectionParemeters(env, "BUSCON_PARAM_INIT_CON_TIMEOUT", "5");
        JMSBusConnection conn = TestBus.connect(env);
        String url = TestBus.url(env);
        assertEquals(url, ConnectionConfig.get(env).endpoint().getUrl());
        assertEquals("5000", ConnectionConfig.get(env).advanced().get("ibus.connection.timeout.connect.millis"));
        assertEquals(url, new CompatibilityConnectionLocation().getConnectionLocation(env));
        assertSame(conn, ConnectionClient.connect(env));
        // The kept manager exposes the very connection the first connect returned.
        assertSame(conn, ConnectionClient.getConnectionManager(env).getRequestHandlerDispatcherConnection());

        assertEquals(0, conn.getConnectionStatus());
        Map<String, String> properties = conn.getConnectionProperties();
        assertEquals(env, properties.get("PROPERTY_DOMAIN"));
        assertEquals(url, properties.get("PROPERTY_BROKER_URL_CURRENT"));
        assertEquals("CONNECTED", properties.get("PROPERTY_CONNECTION_STATUS"));
        assertTrue(properties.get("SOURCE_ID").startsWith("ID-"));

        List<Long> statuses = new ArrayList<Long>();
        // The listener is set after connecting, so the only event recorded is the one from
        // disconnect, status 3.
        conn.setConListener(event -> statuses.add(event.getStatus()));
        ConnectionClient.disconnect(env);
        assertEquals(List.of(3L), statuses);
        assertEquals(3, conn.getConnectionStatus());
        // Disconnect also drops the environment from ConnectionClient.
        assertNull(ConnectionClient.getConnectionManager(env));
    }

    @Test
    public void noEndpointFails()
    {
        // With no BUSCON_PARAM_BUS_DIR_LOC the connect fails with error code 12.
        BusConnectionException e = assertThrows(BusConnectionException.class, () -> ConnectionClient.connect(env));
        assertEquals(12, e.getErrorCode());
        // A failed connect stores nothing, so the next connect for the environment starts over.
        assertNull(ConnectionClient.getConnectionManager(env));
        assertThrows(ConnectionLocationException.class, () -> new CompatibilityConnectionLocation().getConnectionLocation(env));
    }

    @Test
    public void legacyParametersFallBackOnTheBaseEnvironmentAndYieldToExplicitSettings() throws Exception
    {
        String base = TestBus.newEnv();
        // Gives env base as its base environment, so a bus location set only on base is found for
        // env.
        EnvironmentDetails.setProperty(env, "ibus.environment.base", base);
        ConnectionClient.setConnectionParemeters(base, "BUSCON_PARAM_BUS_DIR_LOC", TestBus.url(env));
        // A value with a unit, such as 5s, is not taken; the connect timeout stays unset below.
        ConnectionClient.setConnectionParemeters(env, "BUSCON_PARAM_INIT_CON_TIMEOUT", "5s");
        ConnectionClient.setConnectionParemeters(env, "BUSCON_PARAM_SOCKET_TIMEOUT", "10");
        // An explicit setting wins over the legacy socket timeout of 10.
        ConnectionConfig.get(env).advanced().setExplicitly("ibus.connection.timeout.socket.millis", "20");
        ConnectionClient.setConnectionParemeters(env, "BUSCON_PARAM_WEB_CON_URL", "http://web");
        // A property already set for env is kept, even though a legacy username is also given.
        EnvironmentDetails.setProperty(env, "com.ixravio.edc.conn.webConUsername", "kept");
        ConnectionClient.setConnectionParemeters(env, "BUSCON_PARAM_WEB_CON_USERNAME", "legacy");

        ConnectionClient.connect(env);
        assertEquals(TestBus.url(env), ConnectionConfig.get(env).endpoint().getUrl());
        assertNull(ConnectionConfig.get(env).advanced().get("ibus.connection.timeout.connect.millis"));
        assertEquals("20", ConnectionConfig.get(env).advanced().get("ibus.connection.timeout.socket.millis"));
        assertEquals("http://web", EnvironmentDetails.getProperty(env, "com.ixravio.edc.conn.webConURL"));
        assertEquals("kept", EnvironmentDetails.getProperty(env, "com.ixravio.edc.conn.webConUsername"));
    }

    @Test
    public void jmsSessions() throws Exception
    {
        JMSBusConnection conn = TestBus.connect(env);
        assertFalse(conn.createSession(false, Session.AUTO_ACKNOWLEDGE).getTransacted());
        assertTrue(conn.createSession(true, Session.AUTO_ACKNOWLEDGE).getTransacted());

        List<Session> recreated = new ArrayList<Session>();
        String id = conn.createManagedSession(false, Session.CLIENT_ACKNOWLEDGE, (sessionId, session) -> recreated.add(session));
        Session managed = conn.getManagedSession(id);
        assertEquals(Session.CLIENT_ACKNOWLEDGE, managed.getAcknowledgeMode());
        // While the session is open, the timeout form returns the same session.
        assertSame(managed, conn.getManagedSession(id, 100));
        // Closing the session directly makes the next get build a replacement and pass it to the
        // listener.
        managed.close();
        Session again = conn.getManagedSession(id);
        assertNotSame(managed, again);
        assertEquals(List.of(again), recreated);
        conn.closeManagedSession(id);
        // Once closeManagedSession runs, the id no longer resolves.
        assertNull(conn.getManagedSession(id, 100));
    }

    @Test
    public void durableSubscriptionsNamedForCleanupGoOnDisconnect() throws Exception
    {
        // A fixed client id ties the durable subscriptions to a name the witness can take over
        // after the bus connection is gone.
        ConnectionClient.setConnectionParemeters(env, "BUSCON_PARAM_CONN_CLIENT_ID", env);
        JMSBusConnection conn = TestBus.connect(env);
        // A plain connection that gets the same client id only after disconnect, since JMS lets
        // one connection at a time use a client id.
        Connection witness = new ActiveMQConnectionFactory(TestBus.url(env)).createConnection();
        Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
        for (String name : List.of("gone", "kept"))
        {
            session.createDurableSubscriber(session.createTopic("T"), name).close();
            conn.addDurableSubToCleanup(name);
        }
        // Only gone stays on the cleanup list.
        conn.removeDurableSubFromCleanup("kept");
        ConnectionClient.disconnect(env);

        witness.setClientID(env);
        Session check = witness.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // kept survived disconnect, so unsubscribing it works; gone was already removed, so
        // unsubscribing it throws.
        check.unsubscribe("kept");
        assertThrows(JMSException.class, () -> check.unsubscribe("gone"));
        witness.close();
    }
}
