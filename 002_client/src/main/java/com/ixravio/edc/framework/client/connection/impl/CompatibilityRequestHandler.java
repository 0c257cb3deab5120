package com.ixravio.edc.framework.client.connection.impl;

import com.ixravio.careaware.ibus.connection.exception.FailureAction;
import com.ixravio.careaware.ibus.connection.exception.IBusHandlerException;
import com.ixravio.careaware.ibus.connection.reply.IBusReply;
import com.ixravio.careaware.ibus.connection.reply.IBusReplyFactory;
import com.ixravio.careaware.ibus.connection.request.IBusRequest;
import com.ixravio.careaware.ibus.connection.request.RequestHandler;
import com.ixravio.careaware.ibus.data.serialize.DataSerializer;
import com.ixravio.careaware.ibus.data.serialize.impl.RawBytesSerializer;
import com.ixravio.careaware.ibus.data.serialize.impl.RawStringSerializer;
import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;
import com.ixravio.edc.core.EDCErrors;
import com.ixravio.edc.framework.client.EDCContextManager;
import com.ixravio.edc.framework.client.connection.BusConnectionException;
import com.ixravio.edc.framework.client.connection.ConnectionClient;
import com.ixravio.edc.framework.client.messaging.EncodedRequestHandler;
import com.ixravio.edc.framework.client.messaging.MessageDispatchForwardException;
import com.ixravio.edc.framework.client.messaging.impl.CompatibilityRequestHandlerDispatcher;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This handler will take the IBUS4 request communication mechanism and convert it to IBUS3.
 * <br/><br/>
 * This handler will obtain a reference to the
 * {@link CompatibilityRequestHandlerDispatcher}
 * which will contain information on the 3.x
 * {@link com.ixravio.edc.framework.client.messaging.RequestHandler}s that
 * have been registered with the dispatcher. 
 */
public class CompatibilityRequestHandler implements RequestHandler
{
    private static final I18N I18N = I18NFactory.createI18N(CompatibilityRequestHandler.class);
    
    private final CompatibilityRequestHandlerDispatcher dispatcher;

    /**
     * Creates a handler for the given environment and initializes request/reply receiving.
     * 
     * @param env The environment to initialize the handler for
     * @throws BusConnectionException on any error
     */
    public CompatibilityRequestHandler(String env) throws BusConnectionException
    {
        // Request/reply receiving is started before the dispatcher is fetched, so a failure here
        // aborts construction.
        ConnectionClient.getConnectionManager(env).getRequestHandlerDispatcherConnection().initRRReceive();
        // The compatibility dispatcher stored in the environment's context
        dispatcher = (CompatibilityRequestHandlerDispatcher)EDCContextManager.getContext(env, "CONTEXT_REQUEST_HANDLER_DISPATCHER");
    }
    
    @Override
    public IBusReply onRequest(IBusRequest request) throws Exception
    {   
        // Handlers are looked up by transaction name; an unregistered name fails the request with
        // code 2.
        com.ixravio.edc.framework.client.messaging.RequestHandler handler = dispatcher.getHandler(request.getTransactionName());
        if (handler == null)
        {
            throw new BusConnectionException(I18N.translate("error.noHandler", "No handlers registered for the request."), EDCErrors.ERROR_CORE_NO_TRANSACTION_HANDLER);
        }
        
        Object rawPayload;
        // The request properties are copied so that adding REQUEST_CHANNEL does not change the
        // request itself.
        HashMap<String, String> customParams = new LinkedHashMap<String, String>(request.getProperties());
        // Channel of the incoming request, for dispatched posting
        customParams.put("REQUEST_CHANNEL", request.getChannel()); 
        
        try
        {
            // Raw bytes go only to encoded handlers with non-XML requests; all other cases decode
            // the bytes to a String first.
            if (!"ENCODING_XML".equals(request.getEncoding()) && handler instanceof EncodedRequestHandler)
            {
                rawPayload = ((EncodedRequestHandler)handler).onRequestDispatched(request.getTransactionName(), request.getBytes(), customParams);
            }
            else
            {
                rawPayload = handler.onRequestDispatched(request.getTransactionName(), RawStringSerializer.getString(request.getBytes()), customParams);
            }
        }
        catch (MessageDispatchForwardException e)
        {
            // Forward the request to the endpoint and transaction given by the handler.
            throw new IBusHandlerException(FailureAction.forward(e.getEndpoint(), e.getTransaction()));
        }
        
        // The reply serializer follows the handler's return type: byte[] is sent raw, and anything
        // else goes through the string serializer.
        DataSerializer serializer = (rawPayload instanceof byte[])?  RawBytesSerializer.INSTANCE : RawStringSerializer.INSTANCE;
        IBusReply.Builder builder = IBusReplyFactory.newFactory().newBuilder(request, serializer, rawPayload);
        // Keep the encoding of the original request
        builder.property("PROTOCAL_ENCODING_PARAM", request.getEncoding());
        // The payload class may have been added to the custom parameters; it could break deserialization.
        builder.removeProperty("PARAM_PAYLOAD_CLASS");
        return builder.build();
    }
}
