package com.ixravio.edc.framework.client.directory;

import java.util.List;

/**
 * Read access to the bus directory of an environment: a tree of paths holding named entries.
 */
public interface BusDirectory
{
    void connect(String env) throws BusDirectoryException;

    List<String> getSubDirectories(String path, boolean returnFullPath) throws BusDirectoryException;

    /**
     * All entries directly under the path.
     */
    List<BusDirectoryEntry> lookup(String dirPath) throws BusDirectoryException;

    /**
     * One named item as a plain Object, so the caller casts it to what it expects.
     */
    Object lookup(String dirPath, String itemName) throws BusDirectoryException;

    boolean isConnected();
}
