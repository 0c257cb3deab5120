/*
 * Stand-in for the bus client library's RequestSubscriptionManager: its subscriptions take the
 * requests of their channels from queues of the embedded broker and send each reply to the
 * requester. A forward sends the request on, and the requester gets that reply; any other failure
 * of the handler reaches the requester as an error.
 */
package com.ixravio.careaware.ibus.connection.request;

import com.ixravio.careaware.ibus.connection.SubscriptionMode;
import com.ixravio.careaware.ibus.connection.exception.FailureAction;
import com.ixravio.careaware.ibus.connection.exception.IBusHandlerException;
import com.ixravio.careaware.ibus.connection.impl.AbstractSubscriptionManager;
import com.ixravio.careaware.ibus.connection.reply.IBusReply;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class RequestSubscriptionManager extends AbstractSubscriptionManager
{
    private static final Logger LOG = Logger.getLogger(RequestSubscriptionManager.class.getName());

    public RequestSubscriptionManager(Connection jms)
    {
        super(jms);
    }

    public RequestSubscriptionManager mode(SubscriptionMode mode)
    {
        this.mode = mode;
        return this;
    }

    public void register(RequestSubscription subscription) throws JMSException
    {
        for (String channel : subscription.getChannels())
        {
            Session session = openSession(false);
            MessageProducer producer = session.createProducer(null);
            session.createConsumer(session.createQueue(channel))
                    .setMessageListener(message -> answer(session, producer, subscription.getHandler(), message));
        }
    }

    private static void answer(Session session, MessageProducer producer, RequestHandler handler, Message message)
    {
        try
        {
            IBusRequest request = IBusRequest.fromJms(message);
            Message reply;
            try
            {
                IBusReply answer = handler.onRequest(request);
                reply = answer.toJms(session);
            }
            catch (Exception e)
            {
                FailureAction action = (e instanceof IBusHandlerException) ? ((IBusHandlerException) e).getAction() : null;
                if (action == null || action.getEndpoint() == null)
                {
                    reply = IBusReply.error(session, e);
                }
                else
                {
                    Message forward = request.forward(action.getEndpoint(), action.getTransaction()).toJms(session);
                    forward.setJMSReplyTo(message.getJMSReplyTo());
                    producer.send(session.createQueue(action.getEndpoint()), forward, DeliveryMode.NON_PERSISTENT,
                            message.getJMSPriority(), request.getTimeout());
                    return;
                }
            }
            reply.setJMSCorrelationID(request.getId());
            producer.send(message.getJMSReplyTo(), reply);
        }
        catch (Exception e)
        {
            LOG.log(Level.WARNING, "A request could not be answered", e);
        }
    }
}
