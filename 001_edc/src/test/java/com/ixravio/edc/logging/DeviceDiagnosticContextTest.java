/*
 * Checks that the diagnostic text gives the device name first, then its id, separated by a
 * semicolon.
 */
package com.ixravio.edc.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceDiagnosticContextTest
{
    @Test
    public void textNamesTheDevice()
    {
        assertEquals("DeviceName: Pump1; DeviceId: 42", new DeviceDiagnosticContext("Pump1", "42").getDiagnosticText());
    }
}
