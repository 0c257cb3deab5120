/*
 * Stand-in for the bus client library's RequestSubscription: a handler and the channels whose
 * requests it answers.
 */
package com.ixravio.careaware.ibus.connection.request;

import java.util.Arrays;
import java.util.List;

public final class RequestSubscription
{
    private final RequestHandler handler;
    private final List<String> channels;

    private RequestSubscription(RequestHandler handler, List<String> channels)
    {
        this.handler = handler;
        this.channels = channels;
    }

    public RequestHandler getHandler()
    {
        return handler;
    }

    public List<String> getChannels()
    {
        return channels;
    }

    public static final class Builder
    {
        private final RequestHandler handler;
        private List<String> channels;

        public Builder(RequestHandler handler)
        {
            this.handler = handler;
        }

        public Builder channels(String... channels)
        {
            this.channels = Arrays.asList(channels);
            return this;
        }

        public RequestSubscription build()
        {
            return new RequestSubscription(handler, channels);
        }
    }
}
