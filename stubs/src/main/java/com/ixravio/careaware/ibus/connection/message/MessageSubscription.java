/*
 * Stand-in for the bus client library's MessageSubscription: a handler and the channels it hears.
 */
package com.ixravio.careaware.ibus.connection.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MessageSubscription
{
    private final MessageHandler handler;
    private final List<String> channels;

    private MessageSubscription(MessageHandler handler, List<String> channels)
    {
        this.handler = handler;
        this.channels = channels;
    }

    public MessageHandler getHandler()
    {
        return handler;
    }

    public List<String> getChannels()
    {
        return channels;
    }

    public static final class Builder
    {
        private final MessageHandler handler;
        private final List<String> channels = new ArrayList<String>();

        public Builder(MessageHandler handler)
        {
            this.handler = handler;
        }

        public Builder channels(Collection<String> channels)
        {
            this.channels.addAll(channels);
            return this;
        }

        public MessageSubscription build()
        {
            return new MessageSubscription(handler, channels);
        }
    }
}
