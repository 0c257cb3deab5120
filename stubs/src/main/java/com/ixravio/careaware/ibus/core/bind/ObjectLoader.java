/*
 * Stand-in for the bus client library's ObjectLoader: one instance of a class for each
 * environment, made by the class's constructor that takes the environment's name.
 */
package com.ixravio.careaware.ibus.core.bind;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ObjectLoader
{
    private static final Map<String, ObjectLoader> LOADERS = new ConcurrentHashMap<String, ObjectLoader>();

    private final String env;
    private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    private ObjectLoader(String env)
    {
        this.env = env;
    }

    public static ObjectLoader init(String env)
    {
        return LOADERS.computeIfAbsent(env, ObjectLoader::new);
    }

    public synchronized <T> T get(Class<T> type) throws ReflectiveOperationException
    {
        Object instance = instances.get(type);
        if (instance == null)
        {
            instance = type.getConstructor(String.class).newInstance(env);
            instances.put(type, instance);
        }
        return type.cast(instance);
    }
}
