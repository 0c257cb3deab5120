/*
 * Holds one name and value pair of the bus directory, fixed at construction and read through two
 * getters.
 */
package com.ixravio.edc.framework.client.directory;

/**
 * A named value in the bus directory.
 */
public class BusDirectoryEntry
{
    private final String name;
    private final Object value;

    public BusDirectoryEntry(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public Object getValue()
    {
        return value;
    }
}
