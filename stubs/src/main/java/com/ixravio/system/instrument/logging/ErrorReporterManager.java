/*
 * Stand-in for the outside instrumentation library's ErrorReporterManager: hands out an
 * ErrorReporter that logs under the reporting class's name.
 */
package com.ixravio.system.instrument.logging;

import java.util.logging.Logger;

public final class ErrorReporterManager
{
    private static final ErrorReporterManager MANAGER = new ErrorReporterManager();

    private ErrorReporterManager()
    {
    }

    public static ErrorReporterManager getManager()
    {
        return MANAGER;
    }

    public ErrorReporter getErrorReporter(Class<?> owner)
    {
        return new ErrorReporter(Logger.getLogger(owner.getName()));
    }
}
