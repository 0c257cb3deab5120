/*
 * Stand-in for the bus client library's RawBytesSerializer: bytes as they are.
 */
package com.ixravio.careaware.ibus.data.serialize.impl;

import com.ixravio.careaware.ibus.data.serialize.DataSerializationException;
import com.ixravio.careaware.ibus.data.serialize.DataSerializer;

public final class RawBytesSerializer implements DataSerializer
{
    public static final RawBytesSerializer INSTANCE = new RawBytesSerializer();

    private RawBytesSerializer()
    {
    }

    @Override
    public String getName()
    {
        return "RawBytes";
    }

    @Override
    public byte[] serialize(Object payload) throws DataSerializationException
    {
        if (!(payload instanceof byte[]))
        {
            throw new DataSerializationException("Not bytes: " + payload);
        }
        return (byte[]) payload;
    }

    @Override
    public Object deserialize(byte[] data)
    {
        return data;
    }
}
