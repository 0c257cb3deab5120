package com.ixravio.edc.logging;

import com.ixravio.system.instrument.diagnosticcontext.DiagnosticContext;

/**
 * Contains device information used in logging.
 *
 */
public class DeviceDiagnosticContext implements DiagnosticContext {

    /**
     * Both fields are final and set once in the constructor, so the diagnostic text for an
     * instance never changes.
     */
    private final String deviceName;
    private final String deviceId;

    /**
     * Creates a new DeviceDiagnosticContext with the specified name and id.
     *
     * @param _deviceName the name of the device
     * @param _deviceId the id of the device
     */
    public DeviceDiagnosticContext(String _deviceName, String _deviceId) {
        this.deviceName = _deviceName;
        this.deviceId = _deviceId;
    }

    @Override
    public String getDiagnosticText() {
        // Java string concatenation renders a null name or id as "null" instead of throwing, so
        // the text always has both labels. For example, name "Pump1" and id "42" give "DeviceName:
        // Pump1; DeviceId: 42".
        return "DeviceName: " + deviceName + "; DeviceId: " + deviceId;
    }

    /**
     * Returns the name of the device.
     *
     * @return the device name
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the id of the device.
     *
     * @return the device id
     */
    public String getDeviceId() {
        return deviceId;
    }
}
