/*
 * Stand-in for the bus client library's IBusRequestFactory: builds requests to one channel.
 */
package com.ixravio.careaware.ibus.connection.request;

import com.ixravio.careaware.ibus.connection.impl.JmsSupport;
import com.ixravio.careaware.ibus.data.serialize.DataSerializationException;
import com.ixravio.careaware.ibus.data.serialize.DataSerializer;
import com.ixravio.careaware.ibus.data.serialize.impl.RawStringSerializer;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class IBusRequestFactory
{
    private final String channel;
    private DataSerializer serializer = RawStringSerializer.INSTANCE;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private long timeout = 60000L;

    private IBusRequestFactory(String channel)
    {
        this.channel = channel;
    }

    public static IBusRequestFactory newFactory(String channel)
    {
        return new IBusRequestFactory(channel);
    }

    public IBusRequestFactory serializer(DataSerializer serializer)
    {
        this.serializer = serializer;
        return this;
    }

    /** Picks the serializer by its name. */
    public IBusRequestFactory encoding(String serializerName) throws DataSerializationException
    {
        return serializer(DataSerializer.forName(serializerName));
    }

    /** Values travel as text; a null map adds nothing. */
    public IBusRequestFactory properties(Map<String, ?> properties)
    {
        if (properties != null)
        {
            this.properties.putAll(JmsSupport.asText(properties));
        }
        return this;
    }

    public IBusRequestFactory timeout(long timeout, TimeUnit unit)
    {
        this.timeout = unit.toMillis(timeout);
        return this;
    }

    public IBusRequest.Builder newBuilder(String transactionName, Object payload, long timeout, TimeUnit unit)
            throws DataSerializationException
    {
        return new IBusRequest.Builder(channel, transactionName, serializer.serialize(payload), serializer.getName(),
                properties, unit.toMillis(timeout), null);
    }

    /**
     * @return a request whose reply's bytes land in the given file
     */
    public IBusRequest newFileRequest(String transactionName, File file, Object payload) throws DataSerializationException
    {
        return new IBusRequest.Builder(channel, transactionName, serializer.serialize(payload), serializer.getName(),
                properties, timeout, file).build();
    }
}
