package com.ixravio.edc.framework.client.connection;

import java.util.Map;

/**
 * Publishes text on one channel of a bus environment.
 */
public interface BusConnectionPSProducer
{
    String getEnv();

    String getChannel();

    /**
     * The priority given to JMSBusConnection.createPSProducer when this producer was made.
     */
    short getPriority();

    void close() throws BusConnectionException;

    void publishData(String data) throws BusConnectionException;

    /**
     * Custom parameters go with the text; the single-argument form sends none.
     */
    void publishData(String data, Map<String, ?> customParams) throws BusConnectionException;
}
