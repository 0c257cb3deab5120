package com.ixravio.edc.framework.client.messaging;

import java.util.HashMap;

/**
 * Answers the requests of the transactions that it is added to a dispatcher for.
 */
public interface RequestHandler
{
    /**
     * Throwing MessageDispatchForwardException forwards the request instead of answering it.
     */
    String onRequestDispatched(String trans, String data, HashMap<String, ?> customParams) throws MessageDispatchException;
}
