/*
 * Stand-in for the bus client library's RequestHandler: answers the requests of a subscription.
 * It may throw IBusHandlerException with FailureAction.forward to have the request answered
 * elsewhere; any other exception comes back to the requester as an error.
 */
package com.ixravio.careaware.ibus.connection.request;

import com.ixravio.careaware.ibus.connection.reply.IBusReply;

public interface RequestHandler
{
    IBusReply onRequest(IBusRequest request) throws Exception;
}
