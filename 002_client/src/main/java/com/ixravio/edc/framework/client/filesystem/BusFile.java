package com.ixravio.edc.framework.client.filesystem;

/**
 * A file of the bus file system: its full name, creation and modification times (milliseconds)
 * and size in bytes.
 */
public class BusFile
{
    /**
     * All fields are final and unchecked, so a negative size or a modification time before
     * creation is kept as given.
     */
    private final String fullName;
    private final long created;
    private final long modified;
    private final long size;

    public BusFile(String fullName, long created, long modified, long size)
    {
        this.fullName = fullName;
        this.created = created;
        this.modified = modified;
        this.size = size;
    }

    public String getFullName()
    {
        return fullName;
    }

    /**
     * Milliseconds, as given to the constructor.
     */
    public long getCreationDateTime()
    {
        return created;
    }

    public long getLastModifiedDateTime()
    {
        return modified;
    }

    /**
     * Size in bytes, as given to the constructor.
     */
    public long getSize()
    {
        return size;
    }
}
