/*
 * Declares file access for one bus environment, which is opened with connect and closed with
 * disconnect. In between, callers list, read, create, rename, upload and delete by path. BusFile
 * describes each file, by full name, times and size.
 */
package com.ixravio.edc.framework.client.filesystem;

import java.io.InputStream;

/**
 * The bus file system of an environment: directories and files addressed by path.
 */
public interface BusFileSystem
{
    void connect(String environment) throws BusFileSystemException;

    void disconnect();

    String[] listDirectories(String path) throws BusFileSystemException;

    String[] listFileNames(String path) throws BusFileSystemException;

    BusFile[] listFiles(String path) throws BusFileSystemException;

    BusFile getFile(String path, String fileName) throws BusFileSystemException;

    /**
     * Reads content through a BusFile, such as one from listFiles or getFile, rather than through
     * a path.
     */
    InputStream getFileInputStream(BusFile file) throws BusFileSystemException;

    boolean isDirectory(String path) throws BusFileSystemException;

    boolean createDirectory(String path) throws BusFileSystemException;

    void renameDirectory(String oldPath, String newPath) throws BusFileSystemException;

    /**
     * The file size is passed apart from the stream, and allowOverwrte decides whether an existing
     * file may be replaced.
     */
    void uploadFile(BusFile file, InputStream inputStream, long fileSize, boolean allowOverwrte) throws BusFileSystemException;

    boolean deleteDirectory(String path, boolean allowDeleteOfNonEmpty) throws BusFileSystemException;

    boolean deleteFile(BusFile file) throws BusFileSystemException;
}
