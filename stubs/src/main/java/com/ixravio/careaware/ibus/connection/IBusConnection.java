/*
 * Stand-in for the bus client library's IBusConnection: an environment's connection to the bus,
 * which publishes messages, sends requests and holds subscriptions.
 */
package com.ixravio.careaware.ibus.connection;

import com.ixravio.careaware.ibus.connection.exception.IBusConnectionException;
import com.ixravio.careaware.ibus.connection.message.IBusMessage;
import com.ixravio.careaware.ibus.connection.message.MessageSubscriptionManager;
import com.ixravio.careaware.ibus.connection.reply.FutureReply;
import com.ixravio.careaware.ibus.connection.reply.IBusReply;
import com.ixravio.careaware.ibus.connection.request.IBusRequest;
import com.ixravio.careaware.ibus.connection.request.RequestSubscriptionManager;
import com.ixravio.careaware.ibus.connection.state.ConnectionState;
import com.ixravio.careaware.ibus.connection.state.ConnectionStateListener;

public interface IBusConnection
{
    String getEnvironment();

    ConnectionConfig getConfig();

    ConnectionState getState();

    void registerStateListener(ConnectionStateListener listener);

    /** Publishes the message to every subscription on its channel. */
    void publish(IBusMessage message) throws IBusConnectionException;

    MessageSubscriptionManager newMessageManager(String group, String pool) throws IBusConnectionException;

    RequestSubscriptionManager newRequestManager(String group, String pool) throws IBusConnectionException;

    /** Sends the request to its channel's responder and waits for the reply, up to the request's timeout. */
    IBusReply invoke(IBusRequest request) throws Exception;

    <T> FutureReply<T> invokeAsync(IBusRequest request) throws IBusConnectionException;
}
