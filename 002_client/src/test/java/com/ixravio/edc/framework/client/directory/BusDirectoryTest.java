/*
 * Exercises a mutable bus directory on a fresh test environment, and the writer is connected
 * before each test runs. The first test builds a small tree and takes an entry through create,
 * rename and update. It reads the entry back through a separate read-only directory on the same
 * environment, then tears the tree down. The second test checks the error code each operation
 * reports for a path that does not exist.
 */
package com.ixravio.edc.framework.client.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixravio.edc.framework.client.TestBus;
import com.ixravio.edc.framework.client.directory.impl.CompatibilityBusDirectory;
import com.ixravio.edc.framework.client.directory.impl.CompatibilityMutableBusDirectory;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class BusDirectoryTest
{
    /**
     * Each test instance gets a new environment name, so the paths one test creates never appear
     * in the other test's directory.
     */
    private final String env = TestBus.newEnv();
    private final CompatibilityMutableBusDirectory dir = new CompatibilityMutableBusDirectory();

    @Before
    public void connect() throws Exception
    {
        dir.connect(env);
    }

    @Test
    public void pathsAndEntries() throws Exception
    {
        assertTrue(dir.isConnected());
        dir.createPath("root/a");
        // The two-argument form creates "b" under "root", so root ends up with children a and b.
        // The boolean on getSubDirectories chooses between bare names and full paths.
        dir.createPath("b", "root");
        assertEquals(List.of("a", "b"), dir.getSubDirectories("root", false));
        assertEquals(List.of("root/a", "root/b"), dir.getSubDirectories("root", true));
        assertTrue(dir.isSubDirectoryPresent("root/b"));

        dir.createEntry("root/a", new BusDirectoryEntry("k", "v"));
        dir.renameEntry("root/a", "k", "k2");
        assertNull(dir.lookup("root/a", "k"));
        dir.updateEntryValue("root/a", new BusDirectoryEntry("k2", 5));
        // A second directory object connected to the same environment sees the writer's changes,
        // so directory contents belong to the environment, not to one object.
        BusDirectory reader = new CompatibilityBusDirectory();
        reader.connect(env);
        assertEquals(5, reader.lookup("root/a", "k2"));
        List<BusDirectoryEntry> entries = reader.lookup("root/a");
        assertEquals("k2", entries.get(0).getName());
        assertEquals(1, entries.size());

        // Deleting "root/a" non-recursively while it still holds entry k2 fails with code 25, and
        // the same call succeeds once the entry is gone. Root then needs the recursive flag,
        // because child b is still there.
        assertEquals(25, assertThrows(BusDirectoryException.class, () -> dir.deletePath("root/a", false)).getErrorCode());
        dir.deleteEntry("root/a", "k2");
        dir.deletePath("root/a", false);
        assertEquals(25, assertThrows(BusDirectoryException.class, () -> dir.deletePath("root", false)).getErrorCode());
        dir.deletePath("root", true);
        assertFalse(dir.isSubDirectoryPresent("root"));
    }

    @Test
    public void missingPathsAreRefused()
    {
        assertEquals(23, assertThrows(BusDirectoryException.class, () -> dir.lookup("none")).getErrorCode());
        assertEquals(23, assertThrows(BusDirectoryException.class, () -> dir.getSubDirectories("none", true)).getErrorCode());
        assertEquals(27, assertThrows(BusDirectoryException.class, () -> dir.createEntry("none", new BusDirectoryEntry("k", 1))).getErrorCode());
        assertEquals(28, assertThrows(BusDirectoryException.class, () -> dir.renameEntry("none", "k", "j")).getErrorCode());
        assertEquals(26, assertThrows(BusDirectoryException.class, () -> dir.deletePath("none", true)).getErrorCode());
    }
}
