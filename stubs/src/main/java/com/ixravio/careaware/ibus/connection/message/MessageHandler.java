/*
 * Stand-in for the bus client library's MessageHandler: handles the messages of a subscription.
 */
package com.ixravio.careaware.ibus.connection.message;

public interface MessageHandler
{
    void onMessage(IBusMessage message) throws Exception;
}
