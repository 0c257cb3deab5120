/*
 * Walks through the library in order: set the bus location for an environment, connect, attach a
 * status listener and publish to a native bridge and to a Java consumer. It then answers a request
 * through the dispatcher and disconnects. The vm URL, with persistence and JMX turned off, keeps
 * the broker in memory for the program's lifetime.
 */
package com.ixravio.edc.example;

import com.ixravio.edc.framework.client.EDCContextManager;
import com.ixravio.edc.framework.client.connection.ConnectionClient;
import com.ixravio.edc.framework.client.connection.event.ConnectionStatusEvent;
import com.ixravio.edc.framework.client.connection.jms.JMSBusConnection;
import com.ixravio.edc.framework.client.messaging.PSMessageConsumer;
import com.ixravio.edc.framework.client.messaging.RequestHandlerDispatcher;
import com.ixravio.edc.framework.client.messaging.impl.NativePSConsumerBridge;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the library as a legacy caller does, on a bus that runs inside this JVM, and prints what
 * each step gives back.
 */
public final class BusClientExample
{
    private static final String ENV = "example";

    private BusClientExample()
    {
    }

    public static void main(String[] args) throws Exception
    {
        // This has to be set before connect, which uses the location stored for ENV.
        ConnectionClient.setConnectionParemeters(ENV, "BUSCON_PARAM_BUS_DIR_LOC", "vm://example?broker.persistent=false&broker.useJmx=false");
        JMSBusConnection conn = ConnectionClient.connect(ENV);
        System.out.println("connected: " + ConnectionStatusEvent.getConnectionStatusEventDescription(conn.getConnectionStatus()));
        // The listener is attached after connecting, so the connected status is read and printed
        // directly above instead.
        conn.setConListener(event -> System.out.println("status event: " + event.getStatus()));

        // The native side registers a bridge with its own pointer; the native stand-in prints what reaches it.
        conn.registerPSConsumer("example.native", new NativePSConsumerBridge(false, null, "example.native", 1L));
        // Publishes text on the channel the bridge was registered for, with the same short value 4
        // the tests pass.
        conn.createPSProducer("example.native", (short) 4).publishData("<to-native/>");

        // The anonymous consumer hands messages to this queue, so main can wait for a delivery
        // that may come after publishData returns.
        BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        conn.registerPSConsumer("example.channel", new PSMessageConsumer()
        {
            @Override
            public String getChannel()
            {
                return "example.channel";
            }

            @Override
            public boolean isDurable()
            {
                return false;
            }

            @Override
            public String getSubscriptionName()
            {
                return null;
            }

            @Override
            public void onDataReceived(String channel, String data)
            {
                received.add(channel + " " + data);
            }
        });
        conn.createPSProducer("example.channel", (short) 4).publishData("<hello/>");
        // poll returns null after five seconds if nothing arrived, so the print shows null instead
        // of blocking.
        System.out.println("consumer received: " + received.poll(5, TimeUnit.SECONDS));

        // A conduit on the service endpoint must exist before a request can be answered, since the
        // tests show requests failing with a timeout once it is gone.
        conn.createRequestListenerConduit("CAREAWARE_SERVICE.DeviceLifeCycleService");
        // The dispatcher is looked up in the environment's context under this key, the same way
        // the tests reach it.
        RequestHandlerDispatcher dispatcher = (RequestHandlerDispatcher) EDCContextManager.getContext(ENV, "CONTEXT_REQUEST_HANDLER_DISPATCHER");
        // A lambda serves as the handler. It wraps the data in an answer element naming the
        // transaction, so the printed reply is <answer trans="Greet"><hi/></answer>.
        dispatcher.addRequestHandlers((trans, data, customParams) -> "<answer trans=\"" + trans + "\">" + data + "</answer>", List.of("Greet"));
        System.out.println("reply: " + conn.performRequestReply("<hi/>", "ExampleBinding", "Greet", null));

        ConnectionClient.disconnect(ENV);
        // The status is read from the same connection object after disconnect, so the output shows
        // its state after closing.
        System.out.println("disconnected: " + ConnectionStatusEvent.getConnectionStatusEventDescription(conn.getConnectionStatus()));
    }
}
