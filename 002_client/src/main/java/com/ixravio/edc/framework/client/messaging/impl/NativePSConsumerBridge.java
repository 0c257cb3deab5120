/*
 * Forwards Pub/Sub messages to native code. The static initializer loads one of two native
 * libraries, chosen by a system property. Each onDataReceived overload passes the channel and
 * payload, plus the native pointer stored at construction, to a native method. The channel,
 * subscription name and durability are also fixed at construction and are only read back.
 */
package com.ixravio.edc.framework.client.messaging.impl;

import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;
import com.ixravio.edc.framework.client.messaging.PSEncodedMessageConsumer;

import java.util.Map;

/**
 * A bridge class that dispatches native messages received via Pub/Sub channel.
 */

public class NativePSConsumerBridge implements PSEncodedMessageConsumer {
    
    private final boolean m_durable;
    private final String m_subscriptionName;
    private final String m_channel;
    /**
     * Opaque value handed to native code on every callback; Java never reads or changes it.
     */
    private final long m_nativePointer;
    
    private static final I18N I18N = I18NFactory.createI18N(NativePSConsumerBridge.class);
    
    public native void onNativeDataReceived(String _channel, String _data, long _nativePointer);
    
    public native void onNativeRawDataReceived(String _channel, byte[] _data, Map _customParams, long _nativePointer);
    
    static {
        try {
            // Boolean.getBoolean is true only when the property is set to "true" (case ignored);
            // otherwise the default library is loaded.
            if (Boolean.getBoolean("com.ixravio.edc.framework.client.netsdk")) {
                System.loadLibrary("edccon32net");
            }
            else {
                System.loadLibrary("edccon32");
            }
        }
        catch (Exception | UnsatisfiedLinkError e) {
            I18N.log("failLoadNativeLib32", "Failed to load library EDCCONCE32: {0}", e, new Object[]{e.getMessage()});
        }
    }        
	
	/**
	 * Constructor.
	 */
	public NativePSConsumerBridge(boolean _durable, String _subscriptionName, String _channel, long _nativePointer) {
	    m_durable = _durable;
	    m_subscriptionName = _subscriptionName;
	    m_channel = _channel;
	    m_nativePointer = _nativePointer;
	}
    
    public boolean isDurable() {
        return m_durable;
    }
    
    public String getSubscriptionName() {
        return m_subscriptionName;
    }
    
    public String getChannel() {
        return m_channel;
    }
    
    public void onDataReceived(String _channel, String _data) {
        onNativeDataReceived(_channel, _data, m_nativePointer);
    }
    
    @Override
    public int onDataReceived(String _channel, byte[] _data, Map<String, ?> _customParams) {
        onNativeRawDataReceived(_channel, _data, _customParams, m_nativePointer);
        return 0; // pass-through
    }
    
    @Override
    public int onDataReceived(String _channel, String _data, Map<String, ?> _customParams) {
        // The custom parameters are dropped here; only the channel, data and pointer reach native
        // code.
        onNativeDataReceived(_channel, _data, m_nativePointer);
        return 0; // pass-through
    }
}
