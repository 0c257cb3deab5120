/*
 * Stand-in for the bus client library's EnvironmentDetails: properties kept for each environment,
 * falling back on the JVM's system properties.
 */
package com.ixravio.careaware.ibus.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EnvironmentDetails
{
    /** The property that names an environment's base environment. */
    public static final String BASE_ENVIRONMENT = "ibus.environment.base";

    private static final Map<String, Map<String, String>> PROPERTIES = new ConcurrentHashMap<String, Map<String, String>>();

    private EnvironmentDetails()
    {
    }

    public static void setProperty(String env, String key, String value)
    {
        PROPERTIES.computeIfAbsent(env, e -> new ConcurrentHashMap<String, String>()).put(key, value);
    }

    public static String getProperty(String env, String key)
    {
        Map<String, String> properties = PROPERTIES.get(env);
        String value = (properties == null) ? null : properties.get(key);
        return (value == null) ? System.getProperty(key) : value;
    }

    public static long getProperty(String env, String key, long defaultValue)
    {
        try
        {
            return Long.parseLong(getProperty(env, key).trim());
        }
        catch (NullPointerException | NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * @return the environment named by the environment's BASE_ENVIRONMENT property, or the
     *         environment itself
     */
    public static String getBaseEnvironment(String env)
    {
        String base = getProperty(env, BASE_ENVIRONMENT);
        return IBusUtils.isBlank(base) ? env : base;
    }
}
