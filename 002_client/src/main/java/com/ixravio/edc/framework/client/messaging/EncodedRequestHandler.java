package com.ixravio.edc.framework.client.messaging;

import java.util.HashMap;

/**
 * A handler that receives non-XML requests as raw bytes; an answer of bytes is sent back as bytes.
 */
public interface EncodedRequestHandler extends RequestHandler
{
    /**
     * The return is Object so that a byte[] answer goes back as bytes.
     */
    Object onRequestDispatched(String trans, byte[] data, HashMap<String, ?> customParams) throws MessageDispatchException;
}
