/*
 * Implements RequestHandler by handing each dispatched request to native code. A static
 * initializer loads a native library picked by a system property, and onRequestDispatched passes
 * the transaction, data, custom parameters and the stored native pointer to a native method.
 */
package com.ixravio.edc.framework.client.messaging.impl;

import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;
import com.ixravio.edc.framework.client.messaging.MessageDispatchException;
import com.ixravio.edc.framework.client.messaging.RequestHandler;

import java.util.HashMap;

/**
 * A bridge class that dispatches native request messages.
 */

public class NativeRequestHandlerBridge implements RequestHandler {
    
    /**
     * Fixed at construction and passed unchanged on every native call.
     */
    private final long m_nativePointer;
	
	private static final I18N I18N = I18NFactory.createI18N(NativeRequestHandlerBridge.class);
	
	public native String onNativeRequestDispatched(String _trans, String _data, HashMap _customParams, long _nativePointer);
	
	static {
        try {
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
	
	public NativeRequestHandlerBridge(long _nativePointer) {
	    m_nativePointer = _nativePointer;
	}
	
	/**
     * Implements {@link RequestHandler#onRequestDispatched} API method by delegating the call to the native object.
     */
	@Override
    public String onRequestDispatched(String _trans, String _data, HashMap<String, ?> _customParams) throws MessageDispatchException {
        // The native method's string is returned as the reply without change.
        return onNativeRequestDispatched(_trans, _data, _customParams, m_nativePointer);
    }
}
