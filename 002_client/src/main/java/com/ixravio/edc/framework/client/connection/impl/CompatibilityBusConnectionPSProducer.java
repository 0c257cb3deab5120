package com.ixravio.edc.framework.client.connection.impl;

import com.ixravio.careaware.ibus.connection.IBusConnection;
import com.ixravio.careaware.ibus.connection.message.IBusMessage;
import com.ixravio.careaware.ibus.connection.message.IBusMessageFactory;
import com.ixravio.careaware.ibus.data.serialize.impl.RawBytesSerializer;
import com.ixravio.careaware.ibus.data.serialize.impl.RawStringSerializer;
import com.ixravio.edc.framework.client.connection.BusConnectionException;
import com.ixravio.edc.framework.client.connection.BusConnectionPSEncodedProducer;

import java.util.Map;

/**
 * A compatibility implementation that converts {@link BusConnectionPSEncodedProducer} methods
 * to their appropriate {@link IBusConnection} methods.
 */
@Deprecated
public class CompatibilityBusConnectionPSProducer implements BusConnectionPSEncodedProducer
{
    private final IBusConnection conn;
    private final String channel;
    private final short priority;
    private final IBusMessageFactory stringFactory;
    private final IBusMessageFactory bytesFactory;

    /**
     * Create a Pub Sub Producer based on this connection and parameters.
     *
     * @param conn The connection to use to publish messages with.
     * @param channel The channel to publish messages to.
     * @param priority The priority of the messages that will be sent.
     */
    CompatibilityBusConnectionPSProducer(IBusConnection conn, String channel, int priority)
    {
        this.conn = conn;
        this.channel = channel;
        // The int priority is narrowed to short for getPriority, while the factories receive the
        // full int, so values outside the short range report differently.
        this.priority = (short)priority;

        // Separate factories keep raw string and raw byte serializers apart; publishData picks one
        // by the static type of the data.
        this.stringFactory = IBusMessageFactory.newFactory()
                .serializer(RawStringSerializer.INSTANCE)
                .priority(priority);
        this.bytesFactory = IBusMessageFactory.newFactory()
                .serializer(RawBytesSerializer.INSTANCE)
                .priority(priority);
    }

    @Override
    public String getEnv()
    {
        return conn.getEnvironment();
    }

    @Override
    public String getChannel()
    {
        return channel;
    }

    @Override
    public short getPriority()
    {
        return priority;
    }

    @Override
    public void close() throws BusConnectionException
    {
        // The connection should be closed by whatever initiated it; closing the producer does nothing.
    }

    @Override
    public void publishData(String data) throws BusConnectionException
    {
        // A null params map is allowed; publish treats it as no custom params.
        publishData(data, null);
    }

    @Override
    public void publishData(byte[] data) throws BusConnectionException
    {
        publishData(data, null);
    }

    @Override
    public void publishData(String data, Map<String, ?> customParams) throws BusConnectionException
    {
        publish(data, customParams, stringFactory);
    }

    @Override
    public void publishData(byte[] data, Map<String, ?> customParams) throws BusConnectionException
    {
        publish(data, customParams, bytesFactory);
    }

    /**
     * Publish a message on the connection.
     *
     * @param data The data to publish.
     * @param customParams The custom params for the published message.
     * @param factory The IBUS4 message factory to use to publish messages on.
     * @param <O> The object type of the data being published.
     * @throws BusConnectionException Thrown if the message could not be published.
     */
    private <O> void publish(O data, Map<String, ?> customParams, IBusMessageFactory factory) throws BusConnectionException
    {
        try {
            // Custom params are added first so that the explicit property calls below take
            // precedence over them.
            IBusMessage.Builder builder = factory.newBuilder(channel, data).addProperties(customParams);

            // A caller-supplied encoding param must be a String, or the cast throws and surfaces
            // as a BusConnectionException.
            String encoding = (customParams != null)? (String)customParams.get("PROTOCAL_ENCODING_PARAM") : null;
            if (encoding == null){
                // Without an explicit encoding, byte arrays default to "ENCODING_SRV3" and
                // everything else, including strings, to "ENCODING_XML".
                encoding = (data instanceof byte[])? "ENCODING_SRV3" : "ENCODING_XML";
            }
            // By specifically setting the parameter we override any property that may have been set by the addProperties method.
            builder.property("PROTOCAL_ENCODING_PARAM", encoding);

            // The payload class is only kept when it was explicitly passed; otherwise it is removed
            // so it cannot affect deserialization.
            if (customParams != null && customParams.get("PARAM_PAYLOAD_CLASS") != null){
                builder.property("PARAM_PAYLOAD_CLASS", (String)customParams.get("PARAM_PAYLOAD_CLASS"));
            } else {
                builder.removeProperty("PARAM_PAYLOAD_CLASS");
            }
            conn.publish(builder.build());
        } catch (Exception e){
            // Every failure, including cast errors and connection errors, is wrapped as
            // BusConnectionException with the original as cause.
            throw new BusConnectionException(e.getMessage(), e);
        }
    }
}
