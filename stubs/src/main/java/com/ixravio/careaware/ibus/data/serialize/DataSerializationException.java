/*
 * Stand-in for the bus client library's DataSerializationException.
 */
package com.ixravio.careaware.ibus.data.serialize;

public class DataSerializationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DataSerializationException(String message)
    {
        super(message);
    }
}
