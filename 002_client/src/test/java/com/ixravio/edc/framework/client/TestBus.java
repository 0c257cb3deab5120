package com.ixravio.edc.framework.client;

import static org.junit.Assert.assertTrue;

import com.ixravio.edc.framework.client.connection.ConnectionClient;
import com.ixravio.edc.framework.client.connection.jms.JMSBusConnection;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Each test's own environment, on a broker of its own in this JVM.
 */
public final class TestBus
{
    /**
     * Gives each test its own environment name, so tests in one JVM never share a broker or static
     * state.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();

    private TestBus()
    {
    }

    public static String newEnv()
    {
        return "env" + COUNT.incrementAndGet();
    }

    public static String url(String env)
    {
        // ActiveMQ's in-JVM vm transport starts a broker on first use. Non-persistent and without
        // JMX, it leaves nothing on disk.
        return "vm://" + env + "?broker.persistent=false&broker.useJmx=false";
    }

    /** Connects as a legacy caller does, with the bus location as a BUSCON_* parameter. */
    public static JMSBusConnection connect(String env) throws Exception
    {
        ConnectionClient.setConnectionParemeters(env, "BUSCON_PARAM_BUS_DIR_LOC", url(env));
        return ConnectionClient.connect(env);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException
    {
        // Polls up to 100 times at 50 ms intervals, about 5 seconds in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
        }
        // Checks once more, so a condition that turns true during the last sleep still passes.
        assertTrue(condition.getAsBoolean());
    }
}
