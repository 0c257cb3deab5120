/*
 * Part of the stand-in for the bus client library: how a payload and its properties travel as a
 * JMS message of the embedded broker.
 */
package com.ixravio.careaware.ibus.connection.impl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

public final class JmsSupport
{
    private JmsSupport()
    {
    }

    /**
     * Numbers, booleans and text travel as they are; any other value as its text.
     */
    public static BytesMessage write(Session session, byte[] body, Map<String, ?> properties) throws JMSException
    {
        BytesMessage message = session.createBytesMessage();
        message.writeBytes(body);
        for (Map.Entry<String, ?> property : properties.entrySet())
        {
            Object value = property.getValue();
            boolean plain = value instanceof Number || value instanceof Boolean || value instanceof String;
            message.setObjectProperty(property.getKey(), plain ? value : String.valueOf(value));
        }
        return message;
    }

    public static byte[] body(Message message) throws JMSException
    {
        BytesMessage bytes = (BytesMessage) message;
        bytes.reset();
        byte[] body = new byte[(int) bytes.getBodyLength()];
        bytes.readBytes(body);
        return body;
    }

    /**
     * @return the values as text
     */
    public static Map<String, String> asText(Map<String, ?> values)
    {
        Map<String, String> text = new LinkedHashMap<String, String>();
        values.forEach((name, value) -> text.put(name, String.valueOf(value)));
        return text;
    }

    /**
     * @return the message's own properties, without the JMS ones
     */
    public static Map<String, Object> properties(Message message) throws JMSException
    {
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        for (Object name : Collections.list(message.getPropertyNames()))
        {
            if (!name.toString().startsWith("JMS"))
            {
                properties.put(name.toString(), message.getObjectProperty(name.toString()));
            }
        }
        return properties;
    }
}
