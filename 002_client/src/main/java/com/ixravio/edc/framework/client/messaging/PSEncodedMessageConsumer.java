package com.ixravio.edc.framework.client.messaging;

import java.util.Map;

/**
 * A consumer that receives non-XML messages as raw bytes, and each message's custom parameters.
 * It returns 0 when the message is handled, 1 to have it delivered again, 2 to drop it.
 */
public interface PSEncodedMessageConsumer extends PSMessageConsumer
{
    /**
     * Text messages, with their custom parameters. Returns 0 when handled, 1 to have the message
     * delivered again, 2 to drop it.
     */
    int onDataReceived(String channel, String data, Map<String, ?> customParams);

    /**
     * Non-XML messages as raw bytes, with the same return codes.
     */
    int onDataReceived(String channel, byte[] data, Map<String, ?> customParams);
}
