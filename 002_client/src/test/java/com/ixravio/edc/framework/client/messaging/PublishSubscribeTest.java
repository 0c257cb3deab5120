/*
 * Covers publish-subscribe on a JMS bus connection. Plain consumers see the channel and the text,
 * while encoded consumers also see custom parameters and return a status. The tests also cover
 * multi-topic registration, deregistering by consumer or by channel, registration errors, and
 * redelivery driven by that status. Consumers push what they receive onto a blocking queue that
 * tests drain with timeouts, so the order within one consumer is checked exactly even though
 * delivery is asynchronous. Each test gets a fresh environment and a producer on channel A.
 */
package com.ixravio.edc.framework.client.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixravio.edc.framework.client.TestBus;
import com.ixravio.edc.framework.client.connection.BusConnectionException;
import com.ixravio.edc.framework.client.connection.BusConnectionPSEncodedProducer;
import com.ixravio.edc.framework.client.connection.ConnectionClient;
import com.ixravio.edc.framework.client.connection.jms.JMSBusConnection;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PublishSubscribeTest
{
    /** Records channel and text of each message. */
    private static class Plain implements PSMessageConsumer
    {
        /**
         * Typed as Object because Encoded pushes the data (a string or byte array) and then the
         * parameter map onto this same queue for every message.
         */
        final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
        final boolean durable;

        Plain(boolean durable)
        {
            this.durable = durable;
        }

        @Override
        public String getChannel()
        {
            return "A";
        }

        @Override
        public boolean isDurable()
        {
            return durable;
        }

        @Override
        public String getSubscriptionName()
        {
            // Every Plain, durable or not, reports this same one-space name.
            return " ";
        }

        @Override
        public void onDataReceived(String channel, String data)
        {
            received.add(channel + ":" + data);
        }

        Object next() throws InterruptedException
        {
            // Waits up to five seconds and returns null on timeout, so a message that never comes
            // fails an assertion instead of hanging the test.
            return received.poll(5, TimeUnit.SECONDS);
        }

        Object none() throws InterruptedException
        {
            // A short 300 ms wait used where the test expects nothing to arrive, with null as the
            // expected result.
            return received.poll(300, TimeUnit.MILLISECONDS);
        }
    }

    /** Records the data (text or bytes) and then the custom parameters, and answers with status. */
    private static class Encoded extends Plain implements PSEncodedMessageConsumer
    {
        /**
         * Both overloads return this value. The redelivery test shows that 1 brings the message
         * back with a higher delivery count and 2 lets it arrive only once.
         */
        final int status;

        Encoded(int status)
        {
            // Encoded consumers are always non-durable.
            super(false);
            this.status = status;
        }

        @Override
        public int onDataReceived(String channel, String data, Map<String, ?> customParams)
        {
            // The data goes first and the map second, so each message takes two next() calls to
            // read.
            received.add(data);
            received.add(customParams);
            return status;
        }

        @Override
        public int onDataReceived(String channel, byte[] data, Map<String, ?> customParams)
        {
            received.add(data);
            received.add(customParams);
            return status;
        }
    }

    private final String env = TestBus.newEnv();
    private JMSBusConnection conn;
    private BusConnectionPSEncodedProducer producer;

    @Before
    public void connect() throws Exception
    {
        conn = TestBus.connect(env);
        producer = conn.createPSProducer("A", (short) 4);
    }

    @After
    public void disconnect() throws Exception
    {
        ConnectionClient.disconnect(env);
    }

    @Test
    public void publishedDataReachesPlainAndEncodedConsumers() throws Exception
    {
        Plain plain = new Plain(false);
        // Both consumers on channel A get every message, and Plain gets even the byte message as
        // text, as the "A:raw" check shows.
        Encoded encoded = new Encoded(0);
        conn.registerPSConsumer("A", plain);
        conn.registerPSConsumer("A", encoded);

        producer.publishData("<x/>", Map.of("K", "v"));
        assertEquals("A:<x/>", plain.next());
        assertEquals("<x/>", encoded.next());
        Map<?, ?> params = (Map<?, ?>) encoded.next();
        assertEquals("v", params.get("K"));
        // Besides the caller's K, the parameters carry the encoding, a delivery count starting at
        // 1 and a positive publish timestamp, under the key names shown.
        assertEquals("ENCODING_XML", params.get("PROTOCAL_ENCODING_PARAM"));
        assertEquals(1, params.get("CUSTOM_PARAM_DELIVERY_COUNT"));
        assertTrue((Long) params.get("CUSTOM_PARAM_MESSAGE_PUBLISH_TIMESTAMP") > 0);

        producer.publishData("raw".getBytes());
        assertEquals("A:raw", plain.next());
        assertArrayEquals("raw".getBytes(), (byte[]) encoded.next());
        // A byte payload with no explicit encoding is tagged ENCODING_SRV3 instead of
        // ENCODING_XML.
        assertEquals("ENCODING_SRV3", ((Map<?, ?>) encoded.next()).get("PROTOCAL_ENCODING_PARAM"));

        // Text published with ENCODING_TEXT reaches the encoded consumer through the byte
        // overload, so the encoding parameter decides which overload runs.
        producer.publishData("text", Map.of("PROTOCAL_ENCODING_PARAM", "ENCODING_TEXT"));
        assertArrayEquals("text".getBytes(), (byte[]) encoded.next());
    }

    @Test
    public void multiTopicConsumerAndDeregistering() throws Exception
    {
        Plain multi = new Plain(false);
        conn.registerMultiTopicConsumer(Set.of("B", "C"), multi);
        conn.createPSProducer("B", (short) 4).publishData("1");
        assertEquals("B:1", multi.next());
        conn.createPSProducer("C", (short) 4).publishData("2");
        assertEquals("C:2", multi.next());
        // Deregistering the consumer object stops delivery from B as well, so none() must time
        // out.
        conn.deregisterPSConsumer(multi);
        conn.createPSProducer("B", (short) 4).publishData("3");
        assertNull(multi.none());

        Plain single = new Plain(false);
        conn.registerPSConsumer("A", single);
        // Deregistering by channel name also stops delivery, and the same consumer can then be
        // registered again and receive "5".
        conn.deregisterPSConsumer("A");
        producer.publishData("4");
        assertNull(single.none());
        conn.registerPSConsumer("A", single);
        producer.publishData("5");
        assertEquals("A:5", single.next());
    }

    @Test
    public void registrationErrors() throws Exception
    {
        Plain plain = new Plain(false);
        conn.registerPSConsumer("A", plain);
        // Registering the same consumer twice on a channel gives code 18. Registering a durable
        // consumer gives 19, and a repeat attempt gives 19 again, not 18.
        assertEquals(18, assertThrows(BusConnectionException.class, () -> conn.registerPSConsumer("A", plain)).getErrorCode());
        Plain durable = new Plain(true);
        assertEquals(19, assertThrows(BusConnectionException.class, () -> conn.registerPSConsumer("A", durable)).getErrorCode());
        assertEquals(19, assertThrows(BusConnectionException.class, () -> conn.registerPSConsumer("A", durable)).getErrorCode());
    }

    @Test
    public void consumerStatusAsksForRedeliveryOrDrops() throws Exception
    {
        // With status 1 the message arrives with count 1 and again with count 2, and then nothing
        // more comes within the short wait.
        Encoded again = new Encoded(1);
        conn.registerPSConsumer("A", again);
        producer.publishData("<r/>");
        assertEquals("<r/>", again.next());
        assertEquals(1, ((Map<?, ?>) again.next()).get("CUSTOM_PARAM_DELIVERY_COUNT"));
        assertEquals("<r/>", again.next());
        assertEquals(2, ((Map<?, ?>) again.next()).get("CUSTOM_PARAM_DELIVERY_COUNT"));
        assertNull(again.none());
        // Removed so that it no longer takes messages from channel A during the next part.
        conn.deregisterPSConsumer(again);

        Encoded drop = new Encoded(2);
        conn.registerPSConsumer("A", drop);
        producer.publishData("<d/>");
        assertEquals("<d/>", drop.next());
        // Discards the parameter map, and none() then shows that status 2 gets no second delivery.
        drop.next();
        assertNull(drop.none());
    }
}
