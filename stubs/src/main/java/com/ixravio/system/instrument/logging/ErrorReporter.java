/*
 * Stand-in for the outside instrumentation library's ErrorReporter: a report is logged through
 * java.util.logging with its key and arguments.
 */
package com.ixravio.system.instrument.logging;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ErrorReporter
{
    private final Logger logger;

    ErrorReporter(Logger logger)
    {
        this.logger = logger;
    }

    public void report(String key, Object[] args, Throwable cause)
    {
        logger.log(Level.WARNING, args == null ? key : key + " " + Arrays.toString(args), cause);
    }
}
