package com.ixravio.edc.framework.client.messaging;

/**
 * A consumer that says whether its subscription is shared.
 */
public interface IBusMessageConsumer extends PSMessageConsumer
{
    /**
     * Whether this consumer's subscription is shared with other consumers.
     */
    boolean isShared();
}
