/*
 * Stand-in for the bus client library's IBusMessageFactory: builds messages with one serializer
 * and priority.
 */
package com.ixravio.careaware.ibus.connection.message;

import com.ixravio.careaware.ibus.data.serialize.DataSerializationException;
import com.ixravio.careaware.ibus.data.serialize.DataSerializer;
import com.ixravio.careaware.ibus.data.serialize.impl.RawStringSerializer;

public final class IBusMessageFactory
{
    private DataSerializer serializer = RawStringSerializer.INSTANCE;
    private int priority = 4;

    private IBusMessageFactory()
    {
    }

    public static IBusMessageFactory newFactory()
    {
        return new IBusMessageFactory();
    }

    public IBusMessageFactory serializer(DataSerializer serializer)
    {
        this.serializer = serializer;
        return this;
    }

    public IBusMessageFactory priority(int priority)
    {
        this.priority = priority;
        return this;
    }

    public IBusMessage.Builder newBuilder(String channel, Object data) throws DataSerializationException
    {
        return new IBusMessage.Builder(channel, serializer.serialize(data), priority);
    }
}
