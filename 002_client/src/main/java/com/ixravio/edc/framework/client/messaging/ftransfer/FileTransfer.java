/*
 * Declares file transfer in one bus environment. An environment is set, then listeners are
 * registered: some serve requested files, others are told of results. Files are then requested
 * from a channel or sent, each call either asynchronous or not.
 */
package com.ixravio.edc.framework.client.messaging.ftransfer;

/**
 * Transfers files over the bus: serves requested files, and requests files from a channel.
 */
public interface FileTransfer
{
    void setEnv(String environment) throws FileTransferException;

    String getEnv();

    void registerFileRequestListener(FileRequestListener listener) throws FileTransferException;

    void deregisterFileRequestListener(FileRequestListener listener) throws FileTransferException;

    void addFileStatusListener(FileStatusListener statusListener) throws FileTransferException;

    void removeFileStatusListener(FileStatusListener statusListener) throws FileTransferException;

    String requestFile(FileRequest request, String channel, boolean requestAsync) throws FileTransferException;

    String sendFile(FileRequest request, boolean sendAsync) throws FileTransferException;
}
