/*
 * Keeps values in one JVM-wide map, first by bus environment and then by key, shared by every
 * caller.
 */
package com.ixravio.edc.framework.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept for each bus environment, such as the request-handler dispatcher under
 * "CONTEXT_REQUEST_HANDLER_DISPATCHER".
 */
public final class EDCContextManager
{
    /**
     * An inner map is made on the first set for an environment and is never removed; a get for an
     * unknown environment or key gives null.
     */
    private static final Map<String, Map<String, Object>> CONTEXTS = new ConcurrentHashMap<String, Map<String, Object>>();

    private EDCContextManager()
    {
    }

    public static Object getContext(String env, String key)
    {
        Map<String, Object> context = CONTEXTS.get(env);
        return (context == null) ? null : context.get(key);
    }

    public static void setContext(String env, String key, Object value)
    {
        // computeIfAbsent makes the first set for an environment create one map, even when calls
        // race.
        CONTEXTS.computeIfAbsent(env, e -> new ConcurrentHashMap<String, Object>()).put(key, value);
    }
}
