/*
 * Stand-in for the bus client library's IBusDirectory: a tree of paths ("a/b/c") holding named
 * entries, kept in memory. A path that does not exist is refused with IllegalArgumentException.
 */
package com.ixravio.careaware.ibus.directory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IBusDirectory
{
    private static final class Node
    {
        private final Map<String, Node> directories = new TreeMap<String, Node>();
        private final Map<String, Object> entries = new TreeMap<String, Object>();
    }

    private final Node root = new Node();

    private static List<String> names(String path)
    {
        List<String> names = new ArrayList<String>();
        for (String name : path.split("/"))
        {
            if (!name.isEmpty())
            {
                names.add(name);
            }
        }
        return names;
    }

    private Node find(String path, boolean create)
    {
        Node node = root;
        for (String name : names(path))
        {
            Node child = node.directories.get(name);
            if (child == null && create)
            {
                child = new Node();
                node.directories.put(name, child);
            }
            if (child == null)
            {
                return null;
            }
            node = child;
        }
        return node;
    }

    private Node existing(String path)
    {
        Node node = find(path, false);
        if (node == null)
        {
            throw new IllegalArgumentException("No such directory: " + path);
        }
        return node;
    }

    /** @return the names of the path's sub-directories, relative to it */
    public synchronized List<String> listSubDirectories(String path)
    {
        return new ArrayList<String>(existing(path).directories.keySet());
    }

    public synchronized Map<String, Object> listEntries(String path)
    {
        return new LinkedHashMap<String, Object>(existing(path).entries);
    }

    public synchronized Object getEntry(String path, String name)
    {
        return existing(path).entries.get(name);
    }

    public synchronized void setEntry(String path, String name, Object value)
    {
        existing(path).entries.put(name, value);
    }

    public synchronized void deleteEntry(String path, String name)
    {
        existing(path).entries.remove(name);
    }

    /** Creates the path and any missing parents. */
    public synchronized void createDirectory(String path)
    {
        find(path, true);
    }

    /** Deletes the path with all that it holds. */
    public synchronized void deleteDirectory(String path)
    {
        List<String> names = names(path);
        if (names.isEmpty())
        {
            throw new IllegalArgumentException("The root cannot be deleted");
        }
        Node parent = existing(String.join("/", names.subList(0, names.size() - 1)));
        if (parent.directories.remove(names.get(names.size() - 1)) == null)
        {
            throw new IllegalArgumentException("No such directory: " + path);
        }
    }

    public synchronized boolean isDirectory(String path)
    {
        return find(path, false) != null;
    }
}
