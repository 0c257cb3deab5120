/*
 * Stand-in for the bus client library's MessageSubscriptionManager: its subscriptions hear their
 * channels as topics of the embedded broker, each on a transacted session of its own. A handler
 * that fails has the message delivered again, up to maxRedeliveryCount times; one that fails with
 * FailureAction.discard() has it dropped.
 */
package com.ixravio.careaware.ibus.connection.message;

import com.ixravio.careaware.ibus.connection.ConsolidateMode;
import com.ixravio.careaware.ibus.connection.SubscriptionMode;
import com.ixravio.careaware.ibus.connection.exception.IBusHandlerException;
import com.ixravio.careaware.ibus.connection.impl.AbstractSubscriptionManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.Topic;

public class MessageSubscriptionManager extends AbstractSubscriptionManager
{
    private static final Logger LOG = Logger.getLogger(MessageSubscriptionManager.class.getName());

    private ConsolidateMode consolidateMode;
    private int maxRedeliveryCount;

    public MessageSubscriptionManager(Connection jms, ConsolidateMode consolidateMode)
    {
        super(jms);
        this.consolidateMode = consolidateMode;
    }

    public ConsolidateMode getConsolidateMode()
    {
        return consolidateMode;
    }

    public MessageSubscriptionManager consolidateMode(ConsolidateMode consolidateMode)
    {
        this.consolidateMode = consolidateMode;
        return this;
    }

    public MessageSubscriptionManager mode(SubscriptionMode mode)
    {
        this.mode = mode;
        return this;
    }

    public MessageSubscriptionManager maxRedeliveryCount(int maxRedeliveryCount)
    {
        this.maxRedeliveryCount = maxRedeliveryCount;
        return this;
    }

    /**
     * A durable subscription of several channels has one broker subscription a channel, named
     * NAME.CHANNEL.
     */
    public void register(MessageSubscription subscription) throws JMSException
    {
        int channels = subscription.getChannels().size();
        if (channels > 1 && !consolidateMode.isMultiChannel())
        {
            throw new IllegalStateException("One subscription covers several channels only in a multi-channel consolidate mode");
        }
        for (String channel : subscription.getChannels())
        {
            Session session = openSession(true);
            Topic topic = session.createTopic(channel);
            MessageConsumer consumer = !mode.isDurable() ? session.createConsumer(topic)
                    : session.createDurableSubscriber(topic, channels == 1 ? mode.getName() : mode.getName() + "." + channel);
            consumer.setMessageListener(message -> deliver(session, subscription.getHandler(), message));
        }
    }

    private void deliver(Session session, MessageHandler handler, Message jmsMessage)
    {
        try
        {
            IBusMessage message = IBusMessage.fromJms(jmsMessage);
            try
            {
                handler.onMessage(message);
            }
            catch (Exception e)
            {
                boolean again = !(e instanceof IBusHandlerException) || ((IBusHandlerException) e).getAction().isRedeliver();
                if (again && message.getProperty("IBUS_DELIVERY_COUNT", 1) <= maxRedeliveryCount)
                {
                    session.rollback();
                    return;
                }
                LOG.log(Level.FINE, "Message on " + message.getChannel() + " dropped", e);
            }
            session.commit();
        }
        catch (JMSException e)
        {
            LOG.log(Level.WARNING, "Message delivery failed", e);
        }
    }
}
