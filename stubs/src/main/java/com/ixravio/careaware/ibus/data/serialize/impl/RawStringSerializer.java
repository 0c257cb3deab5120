/*
 * Stand-in for the bus client library's RawStringSerializer: text as UTF-8 bytes.
 */
package com.ixravio.careaware.ibus.data.serialize.impl;

import com.ixravio.careaware.ibus.data.serialize.DataSerializationException;
import com.ixravio.careaware.ibus.data.serialize.DataSerializer;

import java.nio.charset.StandardCharsets;

public final class RawStringSerializer implements DataSerializer
{
    public static final RawStringSerializer INSTANCE = new RawStringSerializer();

    private RawStringSerializer()
    {
    }

    public static String getString(byte[] data)
    {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public String getName()
    {
        return "RawString";
    }

    /** A null payload travels as no bytes. */
    @Override
    public byte[] serialize(Object payload) throws DataSerializationException
    {
        if (payload != null && !(payload instanceof CharSequence))
        {
            throw new DataSerializationException("Not text: " + payload.getClass().getName());
        }
        return (payload == null) ? new byte[0] : payload.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Object deserialize(byte[] data)
    {
        return getString(data);
    }
}
