/*
 * Stand-in for the bus client library's IBusReplyFactory: builds the reply to a request, which
 * starts with the request's properties.
 */
package com.ixravio.careaware.ibus.connection.reply;

import com.ixravio.careaware.ibus.connection.impl.JmsSupport;
import com.ixravio.careaware.ibus.connection.request.IBusRequest;
import com.ixravio.careaware.ibus.data.serialize.DataSerializationException;
import com.ixravio.careaware.ibus.data.serialize.DataSerializer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public final class IBusReplyFactory
{
    private IBusReplyFactory()
    {
    }

    public static IBusReplyFactory newFactory()
    {
        return new IBusReplyFactory();
    }

    public IBusReply.Builder newBuilder(IBusRequest request, DataSerializer serializer, Object payload)
            throws DataSerializationException
    {
        return new IBusReply.Builder(serializer.serialize(payload), request.getProperties());
    }

    /**
     * @return a reply carrying the file's bytes, with the given properties added (null adds none)
     */
    public IBusReply newFileReply(IBusRequest request, File file, Map<String, ?> properties) throws IOException
    {
        IBusReply.Builder builder = new IBusReply.Builder(Files.readAllBytes(file.toPath()), request.getProperties());
        if (properties != null)
        {
            JmsSupport.asText(properties).forEach(builder::property);
        }
        return builder.build();
    }
}
