package com.ixravio.edc.framework.client.messaging;

import java.util.List;

/**
 * Maps transaction names to the handlers that answer them.
 */
public interface RequestHandlerDispatcher
{
    /**
     * One handler may answer several transactions.
     */
    void addRequestHandlers(RequestHandler handler, List<String> transactions) throws RequestHandlerException;

    void removeRequestHandler(RequestHandler handler) throws RequestHandlerException;

    /**
     * Returns the handler that was added for the transaction name.
     */
    RequestHandler getHandler(String transaction);
}
