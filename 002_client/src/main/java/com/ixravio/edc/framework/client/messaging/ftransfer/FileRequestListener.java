package com.ixravio.edc.framework.client.messaging.ftransfer;

import java.io.File;

/**
 * Serves the files requested on its request channel.
 */
public interface FileRequestListener
{
    /**
     * Returns the file to serve for the request.
     */
    File onFileRequested(FileRequest request);

    String getRequestChannel();

    boolean isDurable();

    String getSubscriptionName();
}
