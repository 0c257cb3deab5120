/*
 * Stand-in for the outside instrumentation library's DiagnosticContext: the text that a context
 * adds to log records.
 */
package com.ixravio.system.instrument.diagnosticcontext;

public interface DiagnosticContext
{
    String getDiagnosticText();
}
