package com.ixravio.edc.framework.client.compat;

import com.ixravio.careaware.ibus.connection.ConnectionConfig;
import com.ixravio.careaware.ibus.core.EnvironmentDetails;
import com.ixravio.careaware.ibus.core.IBusUtils;
import com.ixravio.edc.framework.client.connection.ConnectionClient;

import java.util.concurrent.TimeUnit;

/**
 * A utility class for common 3.x operations.
 *
 * This class is meant to be used in conjunction with the compatibility layer. It can be
 * used to simplify the migration process.
 */
public class CompatUtils
{
    /**
     * Get the name of the currently running thread using the 3.x formatting.
     *
     * @return the 3.x thread name of the currently running thread.
     */
    public static String getCurrentThreadPoolName()
    {
        // The hex identity hash of the current Thread object is only a label; two live threads can
        // share the same name, and the value is not the thread's getName().
        return "Thread@"+Integer.toHexString(System.identityHashCode(Thread.currentThread()));
    }

    /**
     * Configure an IBUS3 connection parameter into an IBUS4 configuration property by checking if an existing
     * element for the 3.x connection parameter is set. If the IBUS4 property is not set and the 3.x
     * connection param has a valid value, then it is automatically set on the IBUS4 configuration.
     *
     * The user needs to pass in the name of the 3.x connection parameter and the name of the
     * equivalent IBUS4 configuration property.
     *
     * @param env The name of the environment
     * @param ibus3Name The name of the IBUS3 connection parameter constant
     * @param ibus4Name The name of the IBUS4 connection parameter constant
     */
    public static void setConfig(String env, String ibus3Name, String ibus4Name)
    {
        // Nothing is written when the legacy value is missing, empty or unparseable.
        String ibus3Value = getLegacy(env, ibus3Name, ibus4Name);
        if (IBusUtils.isEmpty(ibus3Value)){
            return;
        }

        // Only set when neither the environment property nor an explicit configuration value exists
        if (isPropMissing(env, ibus4Name) && IBusUtils.isEmpty(ConnectionConfig.get(env).advanced().getExplicitly(ibus4Name))){
            ConnectionConfig.get(env).advanced().setExplicitly(ibus4Name, ibus3Value);
        }
    }

    /**
     * Copies a 3.x connection parameter into an environment property if that property is not already set.
     *
     * @param env The name of the environment
     * @param ibus3Name The name of the 3.x connection param constant
     * @param ibus4Name The name of the property that should be set
     */
    public static void setProp(String env, String ibus3Name, String ibus4Name)
    {
        String ibus3Value = getLegacy(env, ibus3Name, ibus4Name);
        if (IBusUtils.isEmpty(ibus3Value)){
            return;
        }

        // Unlike setConfig, only the environment property is checked here; an explicit config
        // value does not block the copy.
        if (isPropMissing(env, ibus4Name)){
            EnvironmentDetails.setProperty(env, ibus4Name, ibus3Value);
        }
    }

    /**
     * Is the given IBUS4 property missing.
     *
     * @param env The name of the environment
     * @param ibus4Name The name of the property to check
     * @return if the property is missing
     */
    private static boolean isPropMissing(String env, String ibus4Name)
    {
        return IBusUtils.isEmpty(EnvironmentDetails.getProperty(env, ibus4Name));
    }

    /**
     * Get 3.x property value.
     *
     * @param env The name of the environment
     * @param ibus3Name The name of the IBUS3 connection parameter constant
     * @param ibus4Name The name of the IBUS4 connection parameter constant
     * @return The legacy value, or null if it is not set or not valid
     */
    private static String getLegacy(String env, String ibus3Name, String ibus4Name)
    {
        String value = ConnectionClient.getConnectionParemeters(env, ibus3Name);
        // A blank value in the named environment falls back to its base environment; if both are
        // empty the result is null.
        if (IBusUtils.isEmpty(value)){
            // Try the base environment
            String baseEnv = EnvironmentDetails.getBaseEnvironment(env);
            value = ConnectionClient.getConnectionParemeters(baseEnv, ibus3Name);
            if (IBusUtils.isEmpty(value)){
                return null;
            }
        }

        // IBUS3 wants the connect timeout as seconds and IBUS4 wants it as millis.
        if (IBusUtils.equal(ibus3Name, "BUSCON_PARAM_INIT_CON_TIMEOUT") && IBusUtils.equal(ibus4Name, "ibus.connection.timeout.connect.millis")) {
            try {
                // Seconds are parsed as an int and widened to millis, so "30" becomes "30000"; a
                // non-numeric value like "30s" yields null and nothing is copied.
                return Long.toString(TimeUnit.SECONDS.toMillis(Integer.parseInt(value)));
            } catch(NumberFormatException ignore) {
                return null;
            }
        }

        return value;
    }
}
