/*
 * Adds write operations to the compatibility directory by reusing the directory obtained in the
 * superclass connect, which must therefore be called first. Each method maps one legacy call onto
 * one or more IBUS4 directory calls and wraps any failure in a BusDirectoryException, with an
 * error code chosen by the kind of operation.
 */
package com.ixravio.edc.framework.client.directory.impl;

import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;
import com.ixravio.edc.core.EDCErrors;
import com.ixravio.edc.framework.client.directory.BusDirectoryEntry;
import com.ixravio.edc.framework.client.directory.BusDirectoryException;
import com.ixravio.edc.framework.client.directory.MutableBusDirectory;

/**
 * A compatibility implementation that converts {@link MutableBusDirectory} methods
 * to their appropriate {@link com.ixravio.careaware.ibus.directory.IBusDirectory} methods.
 */
@Deprecated
public class CompatibilityMutableBusDirectory extends CompatibilityBusDirectory implements MutableBusDirectory
{
    private static final I18N I18N = I18NFactory.createI18N(CompatibilityMutableBusDirectory.class);

    // connect & isConnected are implemented in the super class


    @Override
    public void createPath(String path) throws BusDirectoryException
    {
        try {
            dir.createDirectory(path);
        } catch (Exception e){
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_CREATE_DIR_PATH);
        }
    }

    @Override
    public void createPath(String path, String parentPath) throws BusDirectoryException
    {
        try {
            // The parent path must be joined with the path before passing it in.
            path = (parentPath != null && !parentPath.isEmpty())? parentPath + "/" + path : path;
            dir.createDirectory(path);
        } catch (Exception e){
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_CREATE_DIR_PATH);
        }
    }

    @Override
    public void deletePath(String path, boolean forceDelete) throws BusDirectoryException
    {
        try {
            // Deleting a directory removes all its content, so unless the delete is forced
            // the path has to be checked for content first.
            if (!forceDelete && !(dir.listSubDirectories(path).isEmpty() && dir.listEntries(path).isEmpty())){
                throw new BusDirectoryException(I18N.translate("nonEmptyDelete", "Cannot delete path as it is not empty."), EDCErrors.ERROR_CORE_BUS_DIR_NOT_EMPTY);
            }
            dir.deleteDirectory(path);
        } catch (BusDirectoryException e){
            // Rethrown as is, so the not-empty error keeps its own code instead of being rewrapped
            // as a delete error.
            throw e;
        } catch (Exception e){
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_BUS_DIR_DELETE);
        }
    }

    @Override
    public void createEntry(String itemPath, BusDirectoryEntry busDirEntry) throws BusDirectoryException
    {
        try {
            // Same call as updateEntryValue; only the error code on failure differs.
            dir.setEntry(itemPath, busDirEntry.getName(), busDirEntry.getValue());
        } catch (Exception e){
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_BUS_DIR_CREATE);
        }
    }

    @Override
    public void renameEntry(String itemPath, String oldItemName, String newItemName) throws BusDirectoryException
    {
        // Renaming copies the value of the old entry to the new name and then deletes the old entry.
        try {
            Object value = dir.getEntry(itemPath, oldItemName);
            // The new entry is written before the old one is removed, so a failure here leaves the
            // old entry in place, while a failure in the delete leaves both.
            dir.setEntry(itemPath, newItemName, value);
            dir.deleteEntry(itemPath, oldItemName);
        } catch (Exception e){
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_BUS_DIR_MODIFY);
        }
    }

    @Override
    public void updateEntryValue(String itemPath, BusDirectoryEntry updatedEntry) throws BusDirectoryException
    {
        try {
            dir.setEntry(itemPath, updatedEntry.getName(), updatedEntry.getValue());
        } catch (Exception e){
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_BUS_DIR_MODIFY);
        }
    }

    @Override
    public void deleteEntry(String itemPath, String itemName) throws BusDirectoryException
    {
        try {
            dir.deleteEntry(itemPath, itemName);
        } catch (Exception e){
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_BUS_DIR_DELETE);
        }
    }

    @Override
    public boolean isSubDirectoryPresent(String path) throws BusDirectoryException
    {
        try {
            return dir.isDirectory(path);
        } catch (Exception e){
            // Unlike the other methods, failures here are wrapped without an error code.
            throw new BusDirectoryException(e.getMessage(), e);
        }
    }
}
