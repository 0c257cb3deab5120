package com.ixravio.edc.framework.client.messaging.ftransfer;

import java.io.File;

/**
 * Told when a requested file has arrived, or when its request failed.
 */
public interface FileStatusListener
{
    /**
     * The sent flag says whether the transfer was a send rather than a request.
     */
    void onComplete(String requestId, File file, boolean sent);

    void onError(String requestId, File file, boolean sent, FileTransferException error);
}
