/*
 * Looks up the endpoint URL configured for an IBUS4 environment and returns it as the connection
 * location, failing with a translated error when none is set.
 */
package com.ixravio.edc.framework.client.connection.impl;

import com.ixravio.careaware.ibus.connection.ConnectionConfig;
import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;
import com.ixravio.edc.framework.client.connection.ConnectionLocation;
import com.ixravio.edc.framework.client.connection.ConnectionLocationException;

/**
 * A compatibility implementation of the {@link ConnectionLocation} interface that provides the
 * configured endpoint URL for a given IBUS4 environment.
 */
@Deprecated
public class CompatibilityConnectionLocation implements ConnectionLocation
{
    private static final I18N I18N = I18NFactory.createI18N(CompatibilityConnectionLocation.class);


    @Override
    public String getConnectionLocation(String busEnvironment) throws ConnectionLocationException
    {
        String value = ConnectionConfig.get(busEnvironment).endpoint().getUrl();
        // An empty URL counts as no location; the environment name fills the {0} placeholder of
        // the message.
        if(value.isEmpty()) {
            throw new ConnectionLocationException(I18N.translate("error.lookup", "No connection location found for environment: {0}", busEnvironment));
        }
        return value;
    }
}
