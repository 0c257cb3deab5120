/*
 * Holds a request's id, file name, send flag and channel, all fixed at construction; only the file
 * name has a getter.
 */
package com.ixravio.edc.framework.client.messaging.ftransfer;

/**
 * A request for a file by name.
 */
public class FileRequest
{
    private final String id;
    private final String fileName;
    private final boolean send;
    private final String channel;

    public FileRequest(String id, String fileName, boolean send, String channel)
    {
        this.id = id;
        this.fileName = fileName;
        this.send = send;
        this.channel = channel;
    }

    public String getFileName()
    {
        return fileName;
    }
}
