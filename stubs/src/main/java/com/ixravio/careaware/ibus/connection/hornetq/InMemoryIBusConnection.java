/*
 * Stand-in for the bus client library's connection class: a connection to an ActiveMQ broker at
 * the environment's endpoint URL (a vm:// URL runs the broker inside this JVM). Messages travel on
 * topics, requests on queues, and replies come back on a temporary queue of the connection. It
 * also hands out JMS sessions of the broker, which the client finds by reflection.
 */
package com.ixravio.careaware.ibus.connection.hornetq;

import com.ixravio.careaware.ibus.connection.ConnectionConfig;
import com.ixravio.careaware.ibus.connection.exception.IBusConnectionException;
import com.ixravio.careaware.ibus.connection.exception.IBusTimeoutException;
import com.ixravio.careaware.ibus.connection.impl.AbstractIBusConnection;
import com.ixravio.careaware.ibus.connection.impl.AbstractSubscriptionManager;
import com.ixravio.careaware.ibus.connection.message.IBusMessage;
import com.ixravio.careaware.ibus.connection.message.MessageSubscriptionManager;
import com.ixravio.careaware.ibus.connection.reply.FutureReply;
import com.ixravio.careaware.ibus.connection.reply.IBusReply;
import com.ixravio.careaware.ibus.connection.request.IBusRequest;
import com.ixravio.careaware.ibus.connection.request.RequestSubscriptionManager;
import com.ixravio.careaware.ibus.connection.state.ConnectionState;
import com.ixravio.careaware.ibus.core.IBusUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQSession;

public class InMemoryIBusConnection extends AbstractIBusConnection
{
    private static final Logger LOG = Logger.getLogger(InMemoryIBusConnection.class.getName());

    /**
     * Told when a managed session is found closed and made anew, with the session that now stands
     * for its id.
     */
    public interface ManagedSessionStatusListener
    {
        void onSessionRecreated(String id, Session session);
    }

    private static final class ManagedSession
    {
        private final int acknowledgeMode;
        private final ManagedSessionStatusListener listener;
        private Session session;

        private ManagedSession(int acknowledgeMode, ManagedSessionStatusListener listener, Session session)
        {
            this.acknowledgeMode = acknowledgeMode;
            this.listener = listener;
            this.session = session;
        }
    }

    private final Map<String, CompletableFuture<IBusReply>> pending = new ConcurrentHashMap<String, CompletableFuture<IBusReply>>();
    private final Map<String, ManagedSession> managedSessions = new HashMap<String, ManagedSession>();
    private final Set<String> durableSubsToCleanup = ConcurrentHashMap.newKeySet();
    private final List<AbstractSubscriptionManager> managers = new ArrayList<AbstractSubscriptionManager>();
    private Connection jms;
    private Session sendSession;
    private MessageProducer producer;
    private TemporaryQueue replies;

    public InMemoryIBusConnection(String environment, ConnectionConfig config)
    {
        super(environment, config);
    }

    /**
     * Connects to the broker at the endpoint URL; the JMS client id is the ibus.connection.client.id
     * setting, or the connection's id.
     */
    public void connect() throws IBusConnectionException
    {
        String url = getConfig().endpoint().getUrl();
        if (url.isEmpty())
        {
            throw new IBusConnectionException("No endpoint URL is set for environment " + getEnvironment());
        }
        setState(ConnectionState.CONNECTING);
        try
        {
            ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(url);
            // The subscription managers decide how often a message is delivered again.
            factory.getRedeliveryPolicy().setInitialRedeliveryDelay(0);
            factory.getRedeliveryPolicy().setMaximumRedeliveries(-1);
            jms = factory.createConnection();
            String clientId = getConfig().advanced().get("ibus.connection.client.id");
            jms.setClientID(IBusUtils.isBlank(clientId) ? getConnectionId() : clientId);
            jms.setExceptionListener(e -> setState(ConnectionState.DROPPED));
            jms.start();
            sendSession = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
            producer = sendSession.createProducer(null);
            Session replySession = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
            replies = replySession.createTemporaryQueue();
            replySession.createConsumer(replies).setMessageListener(this::onReply);
        }
        catch (JMSException e)
        {
            close();
            throw new IBusConnectionException(e.getMessage(), e);
        }
        setState(ConnectionState.CONNECTED);
    }

    /**
     * Ends the subscriptions, removes the durable subscriptions named for clean-up, and closes the
     * broker connection.
     */
    public void close()
    {
        setState(ConnectionState.DISCONNECTING);
        synchronized (managers)
        {
            for (AbstractSubscriptionManager manager : managers)
            {
                try
                {
                    manager.deregisterAll();
                }
                catch (JMSException e)
                {
                    LOG.log(Level.WARNING, "Subscriptions not ended", e);
                }
            }
        }
        for (String name : durableSubsToCleanup)
        {
            try
            {
                sendSession.unsubscribe(name);
            }
            catch (JMSException e)
            {
                LOG.log(Level.WARNING, "Durable subscription " + name + " not removed", e);
            }
        }
        IBusUtils.close(jms);
        setState(ConnectionState.DISCONNECTED);
    }

    @Override
    public void publish(IBusMessage message) throws IBusConnectionException
    {
        try
        {
            synchronized (producer)
            {
                producer.send(sendSession.createTopic(message.getChannel()), message.toJms(sendSession),
                        DeliveryMode.PERSISTENT, message.getPriority(), 0);
            }
        }
        catch (JMSException e)
        {
            throw new IBusConnectionException(e.getMessage(), e);
        }
    }

    @Override
    public MessageSubscriptionManager newMessageManager(String group, String pool)
    {
        return keep(new MessageSubscriptionManager(jms, getConfig().subscription(group, pool).getDefaultConsolidateMode()));
    }

    @Override
    public RequestSubscriptionManager newRequestManager(String group, String pool)
    {
        return keep(new RequestSubscriptionManager(jms));
    }

    private <M extends AbstractSubscriptionManager> M keep(M manager)
    {
        synchronized (managers)
        {
            managers.add(manager);
        }
        return manager;
    }

    @Override
    public IBusReply invoke(IBusRequest request) throws Exception
    {
        return invokeAsync(request).awaitReply();
    }

    /**
     * Sends the request; the reply fails with IBusTimeoutException when none comes within the
     * request's timeout. A file request's reply is written to its file first.
     */
    @Override
    public <T> FutureReply<T> invokeAsync(IBusRequest request) throws IBusConnectionException
    {
        CompletableFuture<IBusReply> reply = new CompletableFuture<IBusReply>();
        pending.put(request.getId(), reply);
        reply.whenComplete((answer, failure) -> pending.remove(request.getId()));
        CompletableFuture.delayedExecutor(request.getTimeout(), TimeUnit.MILLISECONDS).execute(() -> reply.completeExceptionally(
                new IBusTimeoutException("No reply to " + request.getTransactionName() + " within " + request.getTimeout() + " ms")));
        try
        {
            synchronized (producer)
            {
                Message message = request.toJms(sendSession);
                message.setJMSReplyTo(replies);
                producer.send(sendSession.createQueue(request.getChannel()), message, DeliveryMode.NON_PERSISTENT,
                        Message.DEFAULT_PRIORITY, request.getTimeout());
            }
        }
        catch (JMSException e)
        {
            reply.cancel(false);
            throw new IBusConnectionException(e.getMessage(), e);
        }
        if (request.getFile() == null)
        {
            return new FutureReply<T>(request, reply);
        }
        return new FutureReply<T>(request, reply.thenApply(answer -> {
            try
            {
                Files.write(request.getFile().toPath(), answer.getBytes());
                return answer;
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }));
    }

    private void onReply(Message message)
    {
        try
        {
            CompletableFuture<IBusReply> reply = pending.get(message.getJMSCorrelationID());
            if (reply == null)
            {
                return;
            }
            String error = IBusReply.errorOf(message);
            if (error != null)
            {
                reply.completeExceptionally(new IBusConnectionException(error));
            }
            else
            {
                reply.complete(IBusReply.fromJms(message));
            }
        }
        catch (JMSException e)
        {
            LOG.log(Level.WARNING, "A reply could not be read", e);
        }
    }

    public Session createJMSSession(int acknowledgeMode) throws JMSException
    {
        return jms.createSession(acknowledgeMode == Session.SESSION_TRANSACTED, acknowledgeMode);
    }

    public String createManagedJMSSession(int acknowledgeMode, ManagedSessionStatusListener listener) throws JMSException
    {
        String id = UUID.randomUUID().toString();
        synchronized (managedSessions)
        {
            managedSessions.put(id, new ManagedSession(acknowledgeMode, listener, createJMSSession(acknowledgeMode)));
            managedSessions.notifyAll();
        }
        return id;
    }

    /**
     * @return the managed session, made anew (and its listener told) when it was closed; null for
     *         an unknown id
     */
    public Session getManagedJMSSession(String id) throws JMSException
    {
        synchronized (managedSessions)
        {
            ManagedSession managed = managedSessions.get(id);
            if (managed == null)
            {
                return null;
            }
            if (((ActiveMQSession) managed.session).isClosed())
            {
                managed.session = createJMSSession(managed.acknowledgeMode);
                managed.listener.onSessionRecreated(id, managed.session);
            }
            return managed.session;
        }
    }

    /**
     * Waits up to the timeout for a managed session of that id.
     */
    public Session getManagedJMSSession(String id, long timeout, TimeUnit unit) throws JMSException, InterruptedException
    {
        long end = System.nanoTime() + unit.toNanos(timeout);
        synchronized (managedSessions)
        {
            for (long left = end - System.nanoTime(); !managedSessions.containsKey(id) && left > 0; left = end - System.nanoTime())
            {
                TimeUnit.NANOSECONDS.timedWait(managedSessions, left);
            }
            return getManagedJMSSession(id);
        }
    }

    public void closeManagedJMSSession(String id) throws JMSException
    {
        ManagedSession managed;
        synchronized (managedSessions)
        {
            managed = managedSessions.remove(id);
        }
        if (managed != null)
        {
            managed.session.close();
        }
    }

    public void addDurableSubToCleanup(String name)
    {
        durableSubsToCleanup.add(name);
    }

    public void removeDurableSubFromCleanup(String name)
    {
        durableSubsToCleanup.remove(name);
    }
}
