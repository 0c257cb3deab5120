package com.ixravio.edc.framework.client.connection.jms;

import javax.jms.Session;

/**
 * Told when the bus recreates a managed session, with the session that now stands for the id.
 */
public interface ManagedSessionStatusListener
{
    /**
     * After this call, getManagedSession(id) returns this session in place of the closed one.
     */
    void onSessionRecreation(String id, Session session);
}
