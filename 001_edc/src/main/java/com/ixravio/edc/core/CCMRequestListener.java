package com.ixravio.edc.core;

/**
 * A listener interface for receiving notification that a MessageEnvelope has been 
 * received by a ListeningConduit.
 */
public interface CCMRequestListener
{
}
