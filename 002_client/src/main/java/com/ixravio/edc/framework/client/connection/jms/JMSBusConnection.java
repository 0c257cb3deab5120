/*
 * Declares what a caller can do with one bus environment's connection. It connects and
 * disconnects, reporting status to a listener. It publishes through producers and subscribes
 * consumers by channel or set of channels. It sends requests and waits for replies, by binding or
 * by named endpoint. It opens request listener conduits and hands out plain and managed JMS
 * sessions.
 */
package com.ixravio.edc.framework.client.connection.jms;

import com.ixravio.edc.framework.client.connection.BusConnectionException;
import com.ixravio.edc.framework.client.connection.BusConnectionPSEncodedProducer;
import com.ixravio.edc.framework.client.connection.BusConnectionPSProducer;
import com.ixravio.edc.framework.client.connection.ConnectionStatusListener;
import com.ixravio.edc.framework.client.messaging.PSMessageConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Session;

/**
 * A connection to the bus: publish and subscribe, request and reply, and JMS sessions.
 */
public interface JMSBusConnection
{
    /**
     * ConnectionClient.connect calls this once per environment, with the environment name, and
     * keeps the connection afterwards.
     */
    boolean connect(String env) throws BusConnectionException;

    void disconnect();

    /**
     * Codes follow ConnectionStatusEvent: 0 after a successful connect, 3 after disconnect.
     */
    int getConnectionStatus();

    /**
     * The listener gets a ConnectionStatusEvent for each status change, such as status 3 when
     * disconnect runs.
     */
    void setConListener(ConnectionStatusListener listener);

    /**
     * Keys include PROPERTY_DOMAIN (the environment), PROPERTY_BROKER_URL_CURRENT,
     * PROPERTY_CONNECTION_STATUS with the status name, and SOURCE_ID starting with ID-.
     */
    Map<String, String> getConnectionProperties();

    BusConnectionPSEncodedProducer createPSProducer(String channel, short priority);

    void deletePSProducer(BusConnectionPSProducer producer);

    void registerPSConsumer(String channel, PSMessageConsumer consumer) throws BusConnectionException;

    void registerMultiTopicConsumer(Set<String> channels, PSMessageConsumer psConsumer) throws BusConnectionException;

    void deregisterPSConsumer(String channel) throws BusConnectionException;

    void deregisterPSConsumer(PSMessageConsumer consumer) throws BusConnectionException;

    /**
     * There are four overloads by binding, for text or bytes, each with or without a timeout. The
     * ToEndpoint forms address a named endpoint instead of a binding.
     */
    String performRequestReply(String content, String binding, String trans, HashMap<String, ?> customParams)
            throws BusConnectionException;

    String performRequestReply(String content, String binding, String trans, long timeout, HashMap<String, ?> customParams)
            throws BusConnectionException;

    byte[] performRequestReply(byte[] content, String binding, String trans, HashMap<String, ?> customParams)
            throws BusConnectionException;

    byte[] performRequestReply(byte[] content, String binding, String trans, long timeout, HashMap<String, ?> customParams)
            throws BusConnectionException;

    String performRequestReplyToEndpoint(String content, String trans, HashMap<String, ?> customParams, String endpoint)
            throws BusConnectionException;

    String performRequestReplyToEndpoint(String content, String trans, long timeout, HashMap<String, ?> customParams, String endpoint)
            throws BusConnectionException;

    byte[] performRequestReplyToEndpoint(byte[] content, String trans, HashMap<String, ?> customParams, String endpoint)
            throws BusConnectionException;

    byte[] performRequestReplyToEndpoint(byte[] content, String trans, long timeout, HashMap<String, ?> customParams, String endpoint)
            throws BusConnectionException;

    void initRRReceive();

    void createRequestListenerConduit(String name) throws BusConnectionException;

    void createRequestListenerConduit(String name, boolean shared, boolean durable, String subscriptionName) throws BusConnectionException;

    void deleteRequestListenerConduit(String name) throws BusConnectionException;

    void deleteRequestListenerConduit(String name, String subscription) throws BusConnectionException;

    Session createSession(boolean transacted, int acknowledgeMode) throws JMSException;

    /**
     * Returns an id, not a Session. getManagedSession gives the same session while it is open.
     * Once it closes, the next call gives a new one, which is also handed to the listener.
     */
    String createManagedSession(boolean transacted, int acknowledgeMode, ManagedSessionStatusListener listener) throws JMSException;

    Session getManagedSession(String id) throws JMSException;

    /**
     * After closeManagedSession this form gives null for the id.
     */
    Session getManagedSession(String id, long timeout) throws JMSException;

    void closeManagedSession(String id);

    /**
     * Durable subscriptions named here are unsubscribed when the connection disconnects, unless
     * removeDurableSubFromCleanup takes them off the list first.
     */
    void addDurableSubToCleanup(String subName);

    void removeDurableSubFromCleanup(String subName);
}
