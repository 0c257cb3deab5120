/*
 * Checks a bus file system whose files live under the local folder named by the environment's
 * ibus.file.root property. The main test creates a directory, uploads a file and overwrites it
 * only when the flag allows. It then lists and reads the file, renames and deletes, and ends by
 * showing that disconnecting closes a stream opened earlier. The second test shows that connect
 * fails when that property is absent.
 */
package com.ixravio.edc.framework.client.filesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixravio.careaware.ibus.core.EnvironmentDetails;
import com.ixravio.edc.framework.client.TestBus;
import com.ixravio.edc.framework.client.filesystem.impl.CompatibilityBusFileSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BusFileSystemTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final String env = TestBus.newEnv();
    private final BusFileSystem fs = new CompatibilityBusFileSystem();

    /**
     * Encodes with the platform default charset, and these texts are ASCII, so the byte count
     * equals the length passed to uploadFile.
     */
    private static InputStream text(String text)
    {
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    public void directoriesAndFiles() throws Exception
    {
        // The root has to be set before connect, since connectNeedsAFolder shows connect failing
        // without it.
        EnvironmentDetails.setProperty(env, "ibus.file.root", folder.getRoot().getPath());
        fs.connect(env);
        assertTrue(fs.createDirectory("docs"));
        assertTrue(fs.isDirectory("docs"));
        BusFile upload = new BusFile("docs/a.txt", 0, 0, 0);
        fs.uploadFile(upload, text("hello"), 5, false);
        // A second upload to an existing name with the overwrite flag false throws. The next call
        // passes true and replaces "hello" with "bye", which is why the size read back is 3.
        assertThrows(BusFileSystemException.class, () -> fs.uploadFile(upload, text("x"), 1, false));
        fs.uploadFile(upload, text("bye"), 3, true);

        assertArrayEquals(new String[] { "docs" }, fs.listDirectories("/"));
        assertArrayEquals(new String[] { "a.txt" }, fs.listFileNames("docs"));
        BusFile file = fs.getFile("docs", "a.txt");
        assertEquals("docs/a.txt", file.getFullName());
        assertEquals(3, file.getSize());
        assertTrue(file.getLastModifiedDateTime() > 0);
        assertEquals("docs/a.txt", fs.listFiles("docs")[0].getFullName());
        assertNull(fs.getFile("docs", "none.txt"));
        assertEquals("bye", new String(fs.getFileInputStream(file).readAllBytes()));

        fs.renameDirectory("docs", "papers");
        assertFalse(fs.isDirectory("docs"));
        // A non-recursive delete of a directory that still holds a.txt returns false instead of
        // throwing.
        assertFalse(fs.deleteDirectory("papers", false));
        // This stream is opened before disconnect and read after it, where the read must throw
        // IOException.
        InputStream open = fs.getFileInputStream(new BusFile("papers/a.txt", 0, 0, 0));
        assertTrue(fs.deleteFile(new BusFile("papers/a.txt", 0, 0, 0)));
        fs.createDirectory("papers/sub");
        assertTrue(fs.deleteDirectory("papers", true));
        assertFalse(fs.isDirectory("papers"));

        fs.disconnect();
        assertThrows(IOException.class, () -> open.read());
    }

    @Test
    public void connectNeedsAFolder()
    {
        assertThrows(BusFileSystemException.class, () -> fs.connect(env));
    }
}
