/*
 * Tests request-reply routing. A listener conduit is opened on a service endpoint, and the
 * dispatcher from the environment context maps transaction names to an Echo handler. Requests go
 * out through the same connection. Echo's reply spells out the transaction, data, binding name,
 * hosted transaction name and request channel, so each assertion shows which values the connection
 * filled in. Other tests cover forwarding to a second endpoint, the error codes for unknown
 * transactions and duplicate handlers or conduits, and a timed request once the conduit is gone.
 */
package com.ixravio.edc.framework.client.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixravio.edc.framework.client.EDCContextManager;
import com.ixravio.edc.framework.client.TestBus;
import com.ixravio.edc.framework.client.connection.BusConnectionException;
import com.ixravio.edc.framework.client.connection.ConnectionClient;
import com.ixravio.edc.framework.client.connection.jms.JMSBusConnection;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RequestReplyTest
{
    private static final String SERVICE = "CAREAWARE_SERVICE.DeviceLifeCycleService";

    /** Answers with what it was given; "Fwd" is forwarded to the OTHER conduit as "Echo". */
    private static class Echo implements EncodedRequestHandler
    {
        @Override
        public String onRequestDispatched(String trans, String data, HashMap<String, ?> customParams) throws MessageDispatchException
        {
            if (trans.equals("Fwd"))
            {
                // Forwarding is signalled by throwing. aForwardIsAnsweredByTheOtherEndpoint shows
                // that Echo then answers the request on channel OTHER.
                throw new MessageDispatchForwardException("OTHER", "Echo");
            }
            // A parameter that is absent prints as "null", and the expected strings rely on that.
            return trans + "|" + data + "|" + customParams.get("BINDING_NAME") + "|" + customParams.get("CCM_HOSTED_TRANSACTION_NAME")
                    + "|" + customParams.get("REQUEST_CHANNEL");
        }

        @Override
        public Object onRequestDispatched(String trans, byte[] data, HashMap<String, ?> customParams)
        {
            // Byte requests get their body back with a prefix, whatever the transaction is.
            return ("bytes:" + new String(data)).getBytes();
        }
    }

    private final String env = TestBus.newEnv();
    private JMSBusConnection conn;
    private RequestHandlerDispatcher dispatcher;
    private final Echo echo = new Echo();

    @Before
    public void connect() throws Exception
    {
        conn = TestBus.connect(env);
        conn.createRequestListenerConduit(SERVICE);
        // The dispatcher is looked up by key in the environment's context, and the handlers added
        // to it answer on the conduit created just above.
        dispatcher = (RequestHandlerDispatcher) EDCContextManager.getContext(env, "CONTEXT_REQUEST_HANDLER_DISPATCHER");
        // One Echo instance is registered under three names. Removing it later makes "Echo"
        // unknown again.
        dispatcher.addRequestHandlers(echo, List.of("Echo", "CCMHostedRRTransaction", "Fwd"));
    }

    @After
    public void disconnect() throws Exception
    {
        ConnectionClient.disconnect(env);
    }

    @Test
    public void requestsReachTheLegacyHandler() throws Exception
    {
        assertEquals("Echo|<a/>|B1|null|" + SERVICE, conn.performRequestReply("<a/>", "B1", "Echo", null));
        // Sent to binding CCMHostedRR with transaction Orig, the request is dispatched as
        // CCMHostedRRTransaction and carries Orig in CCM_HOSTED_TRANSACTION_NAME.
        assertEquals("CCMHostedRRTransaction|<b/>|CCMHostedRR|Orig|" + SERVICE, conn.performRequestReply("<b/>", "CCMHostedRR", "Orig", null));
        assertArrayEquals("bytes:raw".getBytes(), conn.performRequestReply("raw".getBytes(), "B1", "Echo", null));
        HashMap<String, Object> xml = new HashMap<String, Object>();
        xml.put("PROTOCAL_ENCODING_PARAM", "ENCODING_XML");
        // Bytes marked ENCODING_XML are handled by the string overload and the reply returns as
        // bytes. No binding name is set when a request is addressed directly to an endpoint.
        assertArrayEquals(("Echo|<c/>|null|null|" + SERVICE).getBytes(),
                conn.performRequestReplyToEndpoint("<c/>".getBytes(), "Echo", xml, SERVICE));
        assertEquals("Echo|<d/>|null|null|" + SERVICE, conn.performRequestReplyToEndpoint("<d/>", "Echo", null, SERVICE));
    }

    @Test
    public void aForwardIsAnsweredByTheOtherEndpoint() throws Exception
    {
        conn.createRequestListenerConduit("OTHER");
        // The request channel in the reply reads OTHER, which shows the answer came through the
        // second conduit.
        assertEquals("Echo|<f/>|B1|null|OTHER", conn.performRequestReply("<f/>", "B1", "Fwd", null));
    }

    @Test
    public void requestErrors() throws Exception
    {
        // Code 17 is given for a transaction with no handler, both for an unknown name and after
        // the handler has been removed.
        assertEquals(17, assertThrows(BusConnectionException.class, () -> conn.performRequestReply("x", "B1", "Unknown", null)).getErrorCode());
        // Adding a second handler for a name that is already taken throws.
        assertThrows(RequestHandlerException.class, () -> dispatcher.addRequestHandlers(new Echo(), List.of("Echo")));
        dispatcher.removeRequestHandler(echo);
        assertEquals(17, assertThrows(BusConnectionException.class, () -> conn.performRequestReply("x", "B1", "Echo", null)).getErrorCode());

        // Opening the same conduit a second time gives code 18.
        assertEquals(18, assertThrows(BusConnectionException.class, () -> conn.createRequestListenerConduit(SERVICE)).getErrorCode());
        conn.deleteRequestListenerConduit(SERVICE);
        long start = System.currentTimeMillis();
        // With no conduit to answer, the 300 timeout argument ends the call with code 16, and the
        // elapsed-time check confirms it returns in under three seconds.
        assertEquals(16, assertThrows(BusConnectionException.class, () -> conn.performRequestReply("x", "B1", "Echo", 300, null)).getErrorCode());
        assertTrue(System.currentTimeMillis() - start < 3000);
    }
}
