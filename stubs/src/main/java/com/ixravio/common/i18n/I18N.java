/*
 * Stand-in for the outside i18n library's I18N: the members that the project calls, with the
 * default texts formatted by java.text.MessageFormat and logged through java.util.logging.
 */
package com.ixravio.common.i18n;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class I18N
{
    private final Logger logger;

    I18N(Logger logger)
    {
        this.logger = logger;
    }

    public String translate(String key, String defaultText, Object... args)
    {
        return MessageFormat.format(defaultText, args);
    }

    public void error(String key, String defaultText, Throwable cause)
    {
        logger.log(Level.SEVERE, key + ": " + defaultText, cause);
    }

    public void log(String key, String defaultText, Throwable cause, Object[] args)
    {
        logger.log(Level.WARNING, key + ": " + translate(key, defaultText, args), cause);
    }

    public void trace(String text, Throwable cause)
    {
        logger.log(Level.FINEST, text, cause);
    }
}
