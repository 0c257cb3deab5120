/*
 * Stand-in for the outside i18n library's I18NFactory: one I18N per class, logging under the
 * class's name.
 */
package com.ixravio.common.i18n;

import java.util.logging.Logger;

public final class I18NFactory
{
    private I18NFactory()
    {
    }

    public static I18N createI18N(Class<?> owner)
    {
        return new I18N(Logger.getLogger(owner.getName()));
    }
}
