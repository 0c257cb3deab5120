/*
 * Stand-in for the bus client library's IBusMessage: a payload published on a channel, with its
 * properties. A received message also has IBUS_DELIVERY_COUNT (1 on the first delivery) and
 * IBUS_SEND_TS (when it was published).
 */
package com.ixravio.careaware.ibus.connection.message;

import com.ixravio.careaware.ibus.connection.impl.JmsSupport;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;

public final class IBusMessage
{
    private final String channel;
    private final byte[] bytes;
    private final Map<String, Object> properties;
    private final int priority;

    private IBusMessage(String channel, byte[] bytes, Map<String, Object> properties, int priority)
    {
        this.channel = channel;
        this.bytes = bytes;
        this.properties = properties;
        this.priority = priority;
    }

    public String getChannel()
    {
        return channel;
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    public Map<String, Object> getProperties()
    {
        return properties;
    }

    @SuppressWarnings("unchecked")
    public <T> T getProperty(String name, T defaultValue)
    {
        Object value = properties.get(name);
        return (value == null) ? defaultValue : (T) value;
    }

    /** @return what the sender set under PROTOCAL_ENCODING_PARAM */
    public String getEncoding()
    {
        return (String) properties.get("PROTOCAL_ENCODING_PARAM");
    }

    public int getPriority()
    {
        return priority;
    }

    public Message toJms(Session session) throws JMSException
    {
        return JmsSupport.write(session, bytes, properties);
    }

    static IBusMessage fromJms(Message message) throws JMSException
    {
        Map<String, Object> properties = JmsSupport.properties(message);
        properties.put("IBUS_DELIVERY_COUNT", message.getIntProperty("JMSXDeliveryCount"));
        properties.put("IBUS_SEND_TS", message.getJMSTimestamp());
        return new IBusMessage(((Topic) message.getJMSDestination()).getTopicName(), JmsSupport.body(message), properties,
                message.getJMSPriority());
    }

    public static final class Builder
    {
        private final String channel;
        private final byte[] bytes;
        private final int priority;
        private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

        Builder(String channel, byte[] bytes, int priority)
        {
            this.channel = channel;
            this.bytes = bytes;
            this.priority = priority;
        }

        /** A null map adds nothing. */
        public Builder addProperties(Map<String, ?> properties)
        {
            if (properties != null)
            {
                this.properties.putAll(properties);
            }
            return this;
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

        public IBusMessage build()
        {
            return new IBusMessage(channel, bytes, new LinkedHashMap<String, Object>(properties), priority);
        }
    }
}
