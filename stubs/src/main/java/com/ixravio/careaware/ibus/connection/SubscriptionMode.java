/*
 * Stand-in for the bus client library's SubscriptionMode: shared or not, durable or not, and the
 * subscription's name, which every mode but the non-shared non-durable one needs.
 */
package com.ixravio.careaware.ibus.connection;

import com.ixravio.careaware.ibus.core.IBusUtils;

public final class SubscriptionMode
{
    private final boolean shared;
    private final boolean durable;
    private final String name;

    private SubscriptionMode(boolean shared, boolean durable, String name)
    {
        if ((shared || durable) && IBusUtils.isBlank(name))
        {
            throw new IllegalArgumentException("A shared or durable subscription needs a name");
        }
        this.shared = shared;
        this.durable = durable;
        this.name = name;
    }

    public static SubscriptionMode sharedDurable(String name)
    {
        return new SubscriptionMode(true, true, name);
    }

    public static SubscriptionMode nonSharedDurable(String name)
    {
        return new SubscriptionMode(false, true, name);
    }

    public static SubscriptionMode sharedNonDurable(String name)
    {
        return new SubscriptionMode(true, false, name);
    }

    public static SubscriptionMode nonSharedNonDurable()
    {
        return new SubscriptionMode(false, false, null);
    }

    public boolean isShared()
    {
        return shared;
    }

    public boolean isDurable()
    {
        return durable;
    }

    public String getName()
    {
        return name;
    }
}
