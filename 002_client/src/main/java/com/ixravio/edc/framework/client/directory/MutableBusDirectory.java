/*
 * Adds writes to BusDirectory: paths can be created, checked or deleted, and entries under a path
 * can be created, renamed, updated or deleted. Each failure is reported as a
 * BusDirectoryException.
 */
package com.ixravio.edc.framework.client.directory;

/**
 * A bus directory whose paths and entries can be changed.
 */
public interface MutableBusDirectory extends BusDirectory
{
    void createPath(String path) throws BusDirectoryException;

    void createPath(String path, String parentPath) throws BusDirectoryException;

    void deletePath(String path, boolean forceDelete) throws BusDirectoryException;

    void createEntry(String itemPath, BusDirectoryEntry busDirEntry) throws BusDirectoryException;

    /**
     * An entry is addressed by the path that holds it plus its name.
     */
    void renameEntry(String itemPath, String oldItemName, String newItemName) throws BusDirectoryException;

    void updateEntryValue(String itemPath, BusDirectoryEntry updatedEntry) throws BusDirectoryException;

    void deleteEntry(String itemPath, String itemName) throws BusDirectoryException;

    boolean isSubDirectoryPresent(String path) throws BusDirectoryException;
}
