/*
 * Stand-in for the bus client library's DataSerializer: turns a payload into the bytes that travel
 * on the bus and back. Each serializer has a name that travels with the payload.
 */
package com.ixravio.careaware.ibus.data.serialize;

import com.ixravio.careaware.ibus.data.serialize.impl.RawBytesSerializer;
import com.ixravio.careaware.ibus.data.serialize.impl.RawStringSerializer;

public interface DataSerializer
{
    String getName();

    byte[] serialize(Object payload) throws DataSerializationException;

    Object deserialize(byte[] data) throws DataSerializationException;

    /**
     * @return the serializer of that name
     * @throws DataSerializationException when no serializer has that name
     */
    static DataSerializer forName(String name) throws DataSerializationException
    {
        for (DataSerializer serializer : new DataSerializer[] { RawStringSerializer.INSTANCE, RawBytesSerializer.INSTANCE })
        {
            if (serializer.getName().equals(name))
            {
                return serializer;
            }
        }
        throw new DataSerializationException("No serializer named " + name);
    }
}
