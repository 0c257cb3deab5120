/*
 * Stand-in for the bus client library's ConnectionConfig: an environment's connection settings.
 * A setting is the value set explicitly, else the environment's property of that name.
 */
package com.ixravio.careaware.ibus.connection;

import com.ixravio.careaware.ibus.core.EnvironmentDetails;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionConfig
{
    public static final String ENDPOINT_URL = "ibus.connection.endpoint.url";
    public static final String DEFAULT_CONSOLIDATE_HANDLERS = "ibus.connection.subscribe.consolidate-mode.default.consolidate-handlers";
    public static final String DEFAULT_MULTI_CHANNEL = "ibus.connection.subscribe.consolidate-mode.default.multi-channel";

    private static final Map<String, ConnectionConfig> CONFIGS = new ConcurrentHashMap<String, ConnectionConfig>();

    private final String env;
    private final Advanced advanced = new Advanced();

    private ConnectionConfig(String env)
    {
        this.env = env;
    }

    public static ConnectionConfig get(String env)
    {
        return CONFIGS.computeIfAbsent(env, ConnectionConfig::new);
    }

    public Endpoint endpoint()
    {
        return new Endpoint();
    }

    public Advanced advanced()
    {
        return advanced;
    }

    /**
     * The subscription settings; this bus has the same ones for every channel and pool.
     */
    public Subscription subscription(String channel, String pool)
    {
        return new Subscription();
    }

    public final class Endpoint
    {
        /**
         * @return the bus URL, or an empty string when none is set
         */
        public String getUrl()
        {
            String url = advanced.get(ENDPOINT_URL);
            return (url == null) ? "" : url;
        }
    }

    public final class Advanced
    {
        private final Map<String, String> explicit = new ConcurrentHashMap<String, String>();

        public String get(String key)
        {
            String value = explicit.get(key);
            return (value == null) ? EnvironmentDetails.getProperty(env, key) : value;
        }

        public String getExplicitly(String key)
        {
            return explicit.get(key);
        }

        public void setExplicitly(String key, String value)
        {
            explicit.put(key, value);
        }
    }

    public final class Subscription
    {
        public ConsolidateMode getDefaultConsolidateMode()
        {
            return new ConsolidateMode(Boolean.parseBoolean(advanced.get(DEFAULT_CONSOLIDATE_HANDLERS)),
                    Boolean.parseBoolean(advanced.get(DEFAULT_MULTI_CHANNEL)), null);
        }
    }
}
