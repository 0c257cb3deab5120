/*
 * Runs a file transfer between two transfer objects on one environment. The server registers a
 * listener on a request channel that maps requested names to local files. The client asks for
 * files over that channel and learns each result through a status listener. The test covers
 * requests with the last flag false and true, a name the server cannot serve, and a request after
 * the listener is gone with a short file timeout.
 */
package com.ixravio.edc.framework.client.messaging.ftransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixravio.careaware.ibus.core.EnvironmentDetails;
import com.ixravio.edc.framework.client.TestBus;
import com.ixravio.edc.framework.client.connection.ConnectionClient;
import com.ixravio.edc.framework.client.messaging.ftransfer.impl.CompatibilityFileTransfer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTransferTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final String env = TestBus.newEnv();
    /**
     * The client's status listener fills this queue with "complete <id> <name>" or "error <id>".
     */
    private final BlockingQueue<String> statuses = new LinkedBlockingQueue<String>();

    @After
    public void disconnect() throws Exception
    {
        ConnectionClient.disconnect(env);
    }

    @Test
    public void requestedFilesArriveAndStatusListenersAreTold() throws Exception
    {
        TestBus.connect(env);
        File source = folder.newFile("source.txt");
        Files.writeString(source.toPath(), "payload");
        File target = new File(folder.getRoot(), "target.txt");

        FileTransfer server = new CompatibilityFileTransfer();
        server.setEnv(env);
        FileRequestListener listener = new FileRequestListener()
        {
            @Override
            public File onFileRequested(FileRequest request)
            {
                // Only the target path is served, using the contents of source. Any other name
                // returns null, and the client then gets an error.
                return request.getFileName().equals(target.getPath()) ? source : null;
            }

            @Override
            public String getRequestChannel()
            {
                return "files";
            }

            @Override
            public boolean isDurable()
            {
                return false;
            }

            @Override
            public String getSubscriptionName()
            {
                return null;
            }
        };
        server.registerFileRequestListener(listener);
        // Registering the same listener a second time throws.
        assertThrows(FileTransferException.class, () -> server.registerFileRequestListener(listener));

        FileTransfer client = new CompatibilityFileTransfer();
        client.setEnv(env);
        assertEquals(env, client.getEnv());
        client.addFileStatusListener(new FileStatusListener()
        {
            @Override
            public void onComplete(String requestId, File file, boolean sent)
            {
                statuses.add("complete " + requestId + " " + file.getName());
            }

            @Override
            public void onError(String requestId, File file, boolean sent, FileTransferException error)
            {
                statuses.add("error " + requestId);
            }
        });

        // The request names the path where the client writes the file. With the last argument
        // false, the content is checked right after the call returns. With true, the test first
        // waits for the completion status.
        String id = client.requestFile(new FileRequest(null, target.getPath(), false, null), "files", false);
        assertEquals("payload", Files.readString(target.toPath()));
        assertEquals("complete " + id + " target.txt", statuses.poll(5, TimeUnit.SECONDS));

        // Deleting the target first shows that the second request writes the file again.
        assertTrue(target.delete());
        id = client.requestFile(new FileRequest(null, target.getPath(), false, null), "files", true);
        assertEquals("complete " + id + " target.txt", statuses.poll(5, TimeUnit.SECONDS));
        assertEquals("payload", Files.readString(target.toPath()));

        String unknown = new File(folder.getRoot(), "unknown.txt").getPath();
        // A name the listener does not serve makes requestFile throw and also puts an error status
        // on the queue.
        assertThrows(FileTransferException.class, () -> client.requestFile(new FileRequest(null, unknown, false, null), "files", false));
        assertTrue(statuses.poll(5, TimeUnit.SECONDS).startsWith("error "));

        server.deregisterFileRequestListener(listener);
        // With no listener left, nothing answers. The 300 set on ibus.connection.file.timeout
        // bounds the wait, so the error status arrives within the five-second poll.
        EnvironmentDetails.setProperty(env, "ibus.connection.file.timeout", "300");
        id = client.requestFile(new FileRequest(null, target.getPath(), false, null), "files", true);
        assertEquals("error " + id, statuses.poll(5, TimeUnit.SECONDS));
    }
}
