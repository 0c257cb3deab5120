/*
 * Adapts the legacy bus-directory interface to an IBUS4 directory. connect first copies legacy
 * connection parameters into the IBUS4 configuration through CompatUtils.setConfig, then fetches
 * the directory for the environment and marks the instance connected. Every read method delegates
 * to that directory and wraps any failure in a BusDirectoryException with an error code. connect
 * must succeed before the other methods are called, since they all use the directory it stores.
 */
package com.ixravio.edc.framework.client.directory.impl;

import com.ixravio.careaware.ibus.connection.ConnectionManager;
import com.ixravio.careaware.ibus.directory.IBusDirectory;
import com.ixravio.edc.core.EDCErrors;
import com.ixravio.edc.framework.client.compat.CompatUtils;
import com.ixravio.edc.framework.client.directory.BusDirectory;
import com.ixravio.edc.framework.client.directory.BusDirectoryEntry;
import com.ixravio.edc.framework.client.directory.BusDirectoryException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A compatibility implementation that converts {@link BusDirectory} connect and look-up
 * into their appropriate {@link IBusDirectory} methods.
 */
@Deprecated
public class CompatibilityBusDirectory implements BusDirectory
{
    /**
     * Protected so the mutable subclass can use the same directory; null until connect succeeds.
     */
    protected IBusDirectory dir;
    /**
     * Set to true only after the directory is obtained, and never set back to false.
     */
    private boolean isConnected;

    @Override
    public void connect(String env) throws BusDirectoryException
    {
        try {
            // Handle 3.x to 4.x prop changes.
            CompatUtils.setConfig(env, "BUSCON_PARAM_BUS_DIRECTORY_LOCAL_STORE_ENABLED", "com.ixravio.edc.conn.busDirStoreEnabled");
            // setConfig writes a value only when the legacy parameter has one and the IBUS4
            // property is set neither in the environment nor explicitly, so existing IBUS4
            // settings win.
            CompatUtils.setConfig(env, "BUSCON_PARAM_BUS_DIRECTORY_LOCAL_STORE_LOCATION", "com.ixravio.edc.conn.busDirStoreLoc");
            CompatUtils.setConfig(env, "BUSCON_PARAM_BUS_DIRECTORY_LOCAL_STORE_TIME_TO_LIVE", "com.ixravio.edc.conn.busDirStoreTTL");

            // Same as ConnectionLocation
            CompatUtils.setConfig(env, "BUSCON_PARAM_BUS_DIR_LOC", "ibus.connection.endpoint.url");

            CompatUtils.setConfig(env, "BUSCON_PARAM_SOCKET_TIMEOUT", "ibus.connection.timeout.socket.millis");
            // setConfig converts this pair from seconds to milliseconds, so a legacy value of 30
            // becomes "30000"; a non-numeric legacy value is skipped.
            CompatUtils.setConfig(env, "BUSCON_PARAM_INIT_CON_TIMEOUT", "ibus.connection.timeout.connect.millis");

            // Runs after the config copies, so the copied values are already in the configuration
            // when the directory is fetched.
            dir = ConnectionManager.getDirectory(env);
            isConnected = true;
        } catch (Exception e){
            // Any failure during setup, including the config copies, is reported with the
            // connection error code.
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_BUS_DIR_CONNECTION);
        }
    }

    @Override
    public List<String> getSubDirectories(String path, boolean returnFullPath) throws BusDirectoryException
    {
        try {
            List<String> subDirs = dir.listSubDirectories(path);

            // The names are returned as given when relative names are wanted, or when the path is
            // null or empty, where prefixing would give a leading slash.
            if (!returnFullPath || path == null || path.isEmpty()){
                return subDirs;
            }

            // The directory returns names relative to the path, so the full path is built manually.
            List<String> retVal = new ArrayList<>(subDirs.size());
            for (String subDir: subDirs){
                // Example: path "a/b" with subdirectory "c" yields "a/b/c".
                retVal.add(path + "/" + subDir);
            }
            return retVal;
        } catch (Exception e){
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_INVALID_DIR_PATH);
        }
    }

    @Override
    public List<BusDirectoryEntry> lookup(String dirPath) throws BusDirectoryException
    {
        try {
            // Each map key becomes the entry name and each value the entry value; the list follows
            // the map's iteration order.
            Map<String, Object> entries = dir.listEntries(dirPath);
            List<BusDirectoryEntry> retVal = new ArrayList<>(entries.size());
            for (Map.Entry<String, Object> entry: entries.entrySet()){
                retVal.add(new BusDirectoryEntry(entry.getKey(), entry.getValue()));
            }
            return retVal;
        } catch (Exception e){
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_INVALID_DIR_PATH);
        }
    }

    @Override
    public Object lookup(String dirPath, String itemName) throws BusDirectoryException
    {
        try {
            return dir.getEntry(dirPath, itemName);
        } catch (Exception e){
            throw new BusDirectoryException(e.getMessage(), e, EDCErrors.ERROR_CORE_INVALID_DIR_PATH);
        }
    }

    @Override
    public boolean isConnected()
    {
        return isConnected;
    }
}
