/*
 * Part of the stand-in for the bus client library: what the message and request subscription
 * managers share, a subscription mode and the broker sessions that their subscriptions run on.
 */
package com.ixravio.careaware.ibus.connection.impl;

import com.ixravio.careaware.ibus.connection.SubscriptionMode;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

public abstract class AbstractSubscriptionManager
{
    private final Connection jms;
    private final List<Session> sessions = new ArrayList<Session>();
    protected SubscriptionMode mode = SubscriptionMode.nonSharedNonDurable();

    protected AbstractSubscriptionManager(Connection jms)
    {
        this.jms = jms;
    }

    protected synchronized Session openSession(boolean transacted) throws JMSException
    {
        Session session = jms.createSession(transacted, transacted ? Session.SESSION_TRANSACTED : Session.AUTO_ACKNOWLEDGE);
        sessions.add(session);
        return session;
    }

    /**
     * Ends every subscription of this manager.
     */
    public synchronized void deregisterAll() throws JMSException
    {
        for (Session session : sessions)
        {
            session.close();
        }
        sessions.clear();
    }
}
