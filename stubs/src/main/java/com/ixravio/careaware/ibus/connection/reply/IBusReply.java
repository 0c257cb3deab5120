/*
 * Stand-in for the bus client library's IBusReply: the payload that a responder sends back, with
 * its properties. A reply that carries IBUS_ERROR tells the requester that the handler failed.
 */
package com.ixravio.careaware.ibus.connection.reply;

import com.ixravio.careaware.ibus.connection.impl.JmsSupport;
import com.ixravio.careaware.ibus.data.serialize.DataSerializationException;
import com.ixravio.careaware.ibus.data.serialize.DataSerializer;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

public final class IBusReply
{
    private static final String ERROR = "IBUS_ERROR";

    private final byte[] bytes;
    private final Map<String, String> properties;

    IBusReply(byte[] bytes, Map<String, String> properties)
    {
        this.bytes = bytes;
        this.properties = properties;
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    public Map<String, String> getProperties()
    {
        return properties;
    }

    public Object deserializePayload(DataSerializer serializer) throws DataSerializationException
    {
        return serializer.deserialize(bytes);
    }

    public Message toJms(Session session) throws JMSException
    {
        return JmsSupport.write(session, bytes, properties);
    }

    /**
     * @return the message that tells the requester of the handler's failure
     */
    public static Message error(Session session, Exception failure) throws JMSException
    {
        Message message = session.createBytesMessage();
        message.setStringProperty(ERROR, String.valueOf(failure));
        return message;
    }

    /**
     * @return the failure that the message tells of, or null when it carries a reply
     */
    public static String errorOf(Message message) throws JMSException
    {
        return message.getStringProperty(ERROR);
    }

    public static IBusReply fromJms(Message message) throws JMSException
    {
        return new IBusReply(JmsSupport.body(message), JmsSupport.asText(JmsSupport.properties(message)));
    }

    public static final class Builder
    {
        private final byte[] bytes;
        private final Map<String, String> properties;

        Builder(byte[] bytes, Map<String, String> properties)
        {
            this.bytes = bytes;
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

        public IBusReply build()
        {
            return new IBusReply(bytes, new LinkedHashMap<String, String>(properties));
        }
    }
}
