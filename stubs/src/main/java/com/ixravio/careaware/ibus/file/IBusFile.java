/*
 * Stand-in for the bus client library's file of the bus file system: its full name (relative to
 * the file system's folder), creation and modification times in milliseconds, and size.
 */
package com.ixravio.careaware.ibus.file;

public final class IBusFile
{
    private final String fullName;
    private final long creationDateTime;
    private final long lastModifiedDateTime;
    private final long size;

    IBusFile(String fullName, long creationDateTime, long lastModifiedDateTime, long size)
    {
        this.fullName = fullName;
        this.creationDateTime = creationDateTime;
        this.lastModifiedDateTime = lastModifiedDateTime;
        this.size = size;
    }

    public String getFullName()
    {
        return fullName;
    }

    public long getCreationDateTime()
    {
        return creationDateTime;
    }

    public long getLastModifiedDateTime()
    {
        return lastModifiedDateTime;
    }

    public long getSize()
    {
        return size;
    }
}
