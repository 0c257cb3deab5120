/*
 * Drives the two bridge classes the native side registers: a publish-subscribe consumer bridge and
 * a request handler bridge, each built with a numeric handle. What the native side receives is
 * checked by reading the file named in EDCCON32_OUT. TestBus.await polls that file until the
 * expected text shows up. Each test connects a fresh environment before it runs and disconnects it
 * afterward.
 */
package com.ixravio.edc.framework.client.messaging;

import static org.junit.Assert.assertEquals;

import com.ixravio.edc.framework.client.EDCContextManager;
import com.ixravio.edc.framework.client.TestBus;
import com.ixravio.edc.framework.client.connection.BusConnectionPSEncodedProducer;
import com.ixravio.edc.framework.client.connection.ConnectionClient;
import com.ixravio.edc.framework.client.connection.jms.JMSBusConnection;
import com.ixravio.edc.framework.client.messaging.impl.NativePSConsumerBridge;
import com.ixravio.edc.framework.client.messaging.impl.NativeRequestHandlerBridge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The bridges as the native side uses them; the native stand-in writes what it receives to the
 * file that EDCCON32_OUT names.
 */
public class NativeBridgeTest
{
    private final String env = TestBus.newEnv();
    private JMSBusConnection conn;

    @Before
    public void connect() throws Exception
    {
        conn = TestBus.connect(env);
    }

    @After
    public void disconnect() throws Exception
    {
        ConnectionClient.disconnect(env);
    }

    /**
     * A read failure, such as the file not existing yet, counts as "not yet", so await keeps
     * polling instead of failing at once.
     */
    private static boolean nativeOutputHas(String text)
    {
        try
        {
            return Files.readString(Path.of(System.getenv("EDCCON32_OUT"))).contains(text);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    @Test
    public void publishedDataReachesTheNativeConsumer() throws Exception
    {
        // Handle 77 shows up in the expected output as "native 77", which ties that line to this
        // bridge.
        conn.registerPSConsumer("N", new NativePSConsumerBridge(false, null, "N", 77L));
        BusConnectionPSEncodedProducer producer = conn.createPSProducer("N", (short) 4);
        // A random payload keeps the check from matching a line left in the output file by an
        // earlier run.
        String data = UUID.randomUUID().toString();
        producer.publishData("<n>" + data + "</n>");
        producer.publishData(data.getBytes());
        TestBus.await(() -> nativeOutputHas("native 77: data on N: <n>" + data + "</n>"));
        // For the byte message only the length and the parameters line are matched, and the text
        // between "with " and " params" is not checked.
        TestBus.await(() -> nativeOutputHas(data.length() + " bytes on N with "));
        TestBus.await(() -> nativeOutputHas(" params: " + data + "\n"));
    }

    @Test
    public void theNativeHandlerAnswersRequests() throws Exception
    {
        conn.createRequestListenerConduit("CAREAWARE_SERVICE.DeviceLifeCycleService");
        RequestHandlerDispatcher dispatcher = (RequestHandlerDispatcher) EDCContextManager.getContext(env, "CONTEXT_REQUEST_HANDLER_DISPATCHER");
        dispatcher.addRequestHandlers(new NativeRequestHandlerBridge(78L), List.of("NativeTrans"));
        // The expected reply wraps the request body in a reply element naming the transaction, so
        // it cannot be a plain echo of "<q/>".
        assertEquals("<reply trans=\"NativeTrans\"><q/></reply>", conn.performRequestReply("<q/>", "B", "NativeTrans", null));
    }
}
