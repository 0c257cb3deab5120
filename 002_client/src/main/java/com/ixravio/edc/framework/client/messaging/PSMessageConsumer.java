package com.ixravio.edc.framework.client.messaging;

/**
 * Receives the messages published on a channel.
 */
public interface PSMessageConsumer
{
    String getChannel();

    boolean isDurable();

    /**
     * Used together with isDurable for a durable subscription.
     */
    String getSubscriptionName();

    void onDataReceived(String channel, String data);
}
