/*
 * Stand-in for the bus client library's IBusRequest: a payload sent to a channel's responder under
 * a transaction name, with its properties, the name of its serializer and a timeout. A file
 * request names the file that the reply's bytes land in.
 */
package com.ixravio.careaware.ibus.connection.request;

import com.ixravio.careaware.ibus.connection.impl.JmsSupport;
import com.ixravio.careaware.ibus.data.serialize.DataSerializationException;
import com.ixravio.careaware.ibus.data.serialize.DataSerializer;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Session;

public final class IBusRequest
{
    private static final String TRANSACTION = "IBUS_TRANSACTION";
    private static final String SERIALIZER = "IBUS_SERIALIZER";

    private final String id;
    private final String channel;
    private final String transactionName;
    private final byte[] bytes;
    private final String serializer;
    private final Map<String, String> properties;
    private final long timeout;
    private final File file;

    private IBusRequest(String id, String channel, String transactionName, byte[] bytes, String serializer,
            Map<String, String> properties, long timeout, File file)
    {
        this.id = id;
        this.channel = channel;
        this.transactionName = transactionName;
        this.bytes = bytes;
        this.serializer = serializer;
        this.properties = properties;
        this.timeout = timeout;
        this.file = file;
    }

    public String getId()
    {
        return id;
    }

    public String getChannel()
    {
        return channel;
    }

    public String getTransactionName()
    {
        return transactionName;
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    public Map<String, String> getProperties()
    {
        return properties;
    }

    /** @return what the sender set under PROTOCAL_ENCODING_PARAM */
    public String getEncoding()
    {
        return properties.get("PROTOCAL_ENCODING_PARAM");
    }

    /** @return milliseconds */
    public long getTimeout()
    {
        return timeout;
    }

    /** @return the file that the reply's bytes land in, or null */
    public File getFile()
    {
        return file;
    }

    /**
     * @return the payload, read by the serializer that the sender named
     */
    @SuppressWarnings("unchecked")
    public <T> T deserializePayload() throws DataSerializationException
    {
        return (T) DataSerializer.forName(serializer).deserialize(bytes);
    }

    @SuppressWarnings("unchecked")
    public <T> T deserializePayload(DataSerializer dataSerializer) throws DataSerializationException
    {
        return (T) dataSerializer.deserialize(bytes);
    }

    /**
     * @return the same request sent on to another channel under another transaction name
     */
    public IBusRequest forward(String newChannel, String newTransactionName)
    {
        return new IBusRequest(id, newChannel, newTransactionName, bytes, serializer, properties, timeout, file);
    }

    /**
     * @return the request as a broker message whose correlation id is the request's id
     */
    public Message toJms(Session session) throws JMSException
    {
        Map<String, Object> all = new LinkedHashMap<String, Object>(properties);
        all.put(TRANSACTION, transactionName);
        all.put(SERIALIZER, serializer);
        Message message = JmsSupport.write(session, bytes, all);
        message.setJMSCorrelationID(id);
        return message;
    }

    /**
     * @return the request that the message carries; its timeout is what is left of it
     */
    public static IBusRequest fromJms(Message message) throws JMSException
    {
        Map<String, String> properties = JmsSupport.asText(JmsSupport.properties(message));
        long expiration = message.getJMSExpiration();
        return new IBusRequest(message.getJMSCorrelationID(), ((Queue) message.getJMSDestination()).getQueueName(),
                properties.remove(TRANSACTION), JmsSupport.body(message), properties.remove(SERIALIZER), properties,
                expiration == 0 ? 0 : Math.max(1, expiration - System.currentTimeMillis()), null);
    }

    public static final class Builder
    {
        private final IBusRequest draft;
        private final Map<String, String> properties;

        Builder(String channel, String transactionName, byte[] bytes, String serializer, Map<String, String> properties,
                long timeout, File file)
        {
            this.draft = new IBusRequest(null, channel, transactionName, bytes, serializer, null, timeout, file);
            this.properties = new LinkedHashMap<String, String>(properties);
        }

        public Builder property(String name, String value)
        {
            properties.put(name, value);
            return this;
        }

        public Builder removeProperty(String name)
        {
            properties.remove(name);
            return this;
        }

        public IBusRequest build()
        {
            return new IBusRequest(UUID.randomUUID().toString(), draft.channel, draft.transactionName, draft.bytes,
                    draft.serializer, new LinkedHashMap<String, String>(properties), draft.timeout, draft.file);
        }
    }
}
