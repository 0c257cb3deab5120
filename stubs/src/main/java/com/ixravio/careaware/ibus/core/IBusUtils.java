/*
 * Stand-in for the bus client library's IBusUtils: the small helpers that the project calls.
 */
package com.ixravio.careaware.ibus.core;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class IBusUtils
{
    private IBusUtils()
    {
    }

    public static Set<String> asSet(String... values)
    {
        return new LinkedHashSet<String>(Arrays.asList(values));
    }

    public static int parseInt(String value, int defaultValue)
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NullPointerException | NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * Copies a map under its own lock, as a synchronized map must be iterated.
     */
    public static <K, V> Map<K, V> safeCopy(Map<K, V> map)
    {
        synchronized (map)
        {
            return new LinkedHashMap<K, V>(map);
        }
    }

    public static boolean isBlank(String value)
    {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    public static boolean equal(Object a, Object b)
    {
        return Objects.equals(a, b);
    }

    /**
     * Closes what can be closed, and ignores what fails.
     */
    public static void close(Object closeable)
    {
        if (closeable instanceof AutoCloseable)
        {
            try
            {
                ((AutoCloseable) closeable).close();
            }
            catch (Exception ignore)
            {
                // nothing more can be done with it
            }
        }
    }
}
