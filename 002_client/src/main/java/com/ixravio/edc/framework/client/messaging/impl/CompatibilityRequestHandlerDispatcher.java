package com.ixravio.edc.framework.client.messaging.impl;

import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;
import com.ixravio.edc.framework.client.messaging.RequestHandler;
import com.ixravio.edc.framework.client.messaging.RequestHandlerDispatcher;
import com.ixravio.edc.framework.client.messaging.RequestHandlerException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A simple implementation for {@link RequestHandlerDispatcher} that maps each
 * transaction name to exactly one handler. In particular, it does not support
 * wildcard transaction names, and it uses plain {@link String#equals(Object)}
 * on the {@link RequestHandlerDispatcher#getHandler(String)} method to find the
 * relevant handler.
 * <p>
 * 
 * The methods of this class are thread safe.
 * 
 * @deprecated This is an internal implementation of dispatcher and should not
 *             be used in new code.
 */
@Deprecated
public class CompatibilityRequestHandlerDispatcher implements RequestHandlerDispatcher {
	/**
	 * Message lookups use the key and the English default text, with positional arguments such as
	 * the transaction name filling {0}.
	 */
	private static final I18N I18N = I18NFactory.createI18N(CompatibilityRequestHandlerDispatcher.class);

	/**
	 * Holds request handlers associated with this object.
	 */
	private final Map<String, RequestHandler> requestHandlers;

	/**
	 * Constructor (instantiates an empty map).
	 */
	public CompatibilityRequestHandlerDispatcher() {
		this.requestHandlers = new HashMap<String, RequestHandler>();
	}

	@Override
	public synchronized void addRequestHandlers(final RequestHandler handler, final List<String> transactions)
			throws RequestHandlerException {
		// A duplicate throws partway through, so transactions earlier in the list stay registered
		// to this handler; the call is not all-or-nothing.
		for (final String trans : transactions) {
			// Checking before put keeps the rule of exactly one handler per transaction name and
			// stops a later registration silently replacing an earlier one.
			if (this.requestHandlers.containsKey(trans)) {
				throw new RequestHandlerException(I18N.translate("duplicateTrans",
						"Transaction {0} already registered", new Object[]{trans}));
			}
			this.requestHandlers.put(trans, handler);
		}
	}

	@Override
	public synchronized void removeRequestHandler(final RequestHandler handler) throws RequestHandlerException {
		// Removing through the iterator is required; removing through the map while looping would
		// throw ConcurrentModificationException.
		final Iterator<Map.Entry<String, RequestHandler>> iter = this.requestHandlers.entrySet().iterator();
		while (iter.hasNext()) {
			final Map.Entry<String, RequestHandler> entry = iter.next();
			if (entry.getValue() == handler) { // we use the identity check (==
				// of the same reference)
				iter.remove();
			}
		}
	}

	@Override
	public synchronized RequestHandler getHandler(final String transaction) {
		// Returns null when no handler is registered for the exact name.
		return this.requestHandlers.get(transaction);
	}

}
