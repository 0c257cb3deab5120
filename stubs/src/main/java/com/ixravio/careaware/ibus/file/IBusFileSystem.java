/*
 * Stand-in for the bus client library's file system: the bus file system of an environment, kept
 * in the local folder that the environment's ibus.file.root setting names. Paths and full names
 * are relative to that folder. Closing it closes the input streams that it handed out.
 */
package com.ixravio.careaware.ibus.file;

import com.ixravio.careaware.ibus.core.EnvironmentDetails;
import com.ixravio.careaware.ibus.core.IBusUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class IBusFileSystem implements AutoCloseable
{
    public static final String ROOT = "ibus.file.root";

    private final Path root;
    private final List<InputStream> streams = new ArrayList<InputStream>();

    public IBusFileSystem(String env)
    {
        String folder = EnvironmentDetails.getProperty(env, ROOT);
        if (IBusUtils.isBlank(folder))
        {
            throw new IllegalStateException("No " + ROOT + " setting for environment " + env);
        }
        root = new File(folder).toPath();
    }

    private Path resolve(String path)
    {
        return root.resolve(path.replaceAll("^/+", ""));
    }

    private List<Path> children(String path, boolean directories) throws IOException
    {
        try (Stream<Path> list = Files.list(resolve(path)))
        {
            return list.filter(p -> Files.isDirectory(p) == directories).sorted().collect(Collectors.toList());
        }
    }

    private IBusFile file(Path path) throws IOException
    {
        BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
        return new IBusFile(root.relativize(path).toString().replace(File.separatorChar, '/'), attributes.creationTime().toMillis(),
                attributes.lastModifiedTime().toMillis(), attributes.size());
    }

    public List<String> listDirectories(String path) throws IOException
    {
        return children(path, true).stream().map(p -> p.getFileName().toString()).collect(Collectors.toList());
    }

    public List<String> listFileNames(String path) throws IOException
    {
        return children(path, false).stream().map(p -> p.getFileName().toString()).collect(Collectors.toList());
    }

    public List<IBusFile> listFiles(String path) throws IOException
    {
        List<IBusFile> files = new ArrayList<IBusFile>();
        for (Path file : children(path, false))
        {
            files.add(file(file));
        }
        return files;
    }

    /** @return the file, or null when there is none */
    public IBusFile getFile(String path, String fileName) throws IOException
    {
        Path file = resolve(path).resolve(fileName);
        return Files.isRegularFile(file) ? file(file) : null;
    }

    public synchronized InputStream getFileInputStream(String fullName) throws IOException
    {
        InputStream stream = Files.newInputStream(resolve(fullName));
        streams.add(stream);
        return stream;
    }

    public boolean isDirectory(String path)
    {
        return Files.isDirectory(resolve(path));
    }

    /** @return false when the directory was there already */
    public boolean createDirectory(String path) throws IOException
    {
        if (Files.isDirectory(resolve(path)))
        {
            return false;
        }
        Files.createDirectories(resolve(path));
        return true;
    }

    public void renameDirectory(String oldPath, String newPath) throws IOException
    {
        Files.move(resolve(oldPath), resolve(newPath));
    }

    /**
     * Writes fileSize bytes of the stream; an existing file is replaced only when allowed, else
     * FileAlreadyExistsException.
     */
    public void uploadFile(String fullName, InputStream in, long fileSize, boolean allowOverwrite) throws IOException
    {
        Path file = resolve(fullName);
        Files.createDirectories(file.getParent());
        OpenOption[] options = allowOverwrite ? new OpenOption[0] : new OpenOption[] { StandardOpenOption.CREATE_NEW };
        Files.write(file, in.readNBytes((int) fileSize), options);
    }

    /** @return false when the directory is missing, or holds anything and that is not allowed */
    public boolean deleteDirectory(String path, boolean allowDeleteOfNonEmpty) throws IOException
    {
        Path directory = resolve(path);
        if (!Files.isDirectory(directory))
        {
            return false;
        }
        try (Stream<Path> list = Files.list(directory))
        {
            if (!allowDeleteOfNonEmpty && list.findAny().isPresent())
            {
                return false;
            }
        }
        try (Stream<Path> all = Files.walk(directory))
        {
            for (Path each : all.sorted(Comparator.reverseOrder()).collect(Collectors.toList()))
            {
                Files.delete(each);
            }
        }
        return true;
    }

    public boolean deleteFile(String fullName) throws IOException
    {
        return Files.deleteIfExists(resolve(fullName));
    }

    @Override
    public synchronized void close()
    {
        streams.forEach(IBusUtils::close);
        streams.clear();
    }
}
