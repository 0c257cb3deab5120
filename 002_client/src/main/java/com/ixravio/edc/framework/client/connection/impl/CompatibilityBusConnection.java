/*
 * Adapts the JMS-style bus connection calls onto an IBusConnection opened through
 * ConnectionManager for one environment. connect copies legacy parameters into the new
 * configuration, opens the connection, and forwards its state changes to one status listener as
 * numeric codes. It also tears down the legacy client when the connection starts disconnecting.
 * Publish/subscribe consumers and request listener conduits are tracked in synchronized maps,
 * where a null placeholder reserves a key so duplicates are rejected. Request/reply calls all
 * funnel into performRR, while JMS session calls reach connection-specific methods by reflection.
 * Other methods read conn and env, so connect must run first.
 */
package com.ixravio.edc.framework.client.connection.impl;

import com.ixravio.careaware.ibus.connection.ConnectionManager;
import com.ixravio.careaware.ibus.connection.ConsolidateMode;
import com.ixravio.careaware.ibus.connection.IBusConnection;
import com.ixravio.careaware.ibus.connection.SubscriptionMode;
import com.ixravio.careaware.ibus.connection.exception.FailureAction;
import com.ixravio.careaware.ibus.connection.exception.IBusHandlerException;
import com.ixravio.careaware.ibus.connection.exception.IBusTimeoutException;
import com.ixravio.careaware.ibus.connection.impl.AbstractIBusConnection;
import com.ixravio.careaware.ibus.connection.message.IBusMessage;
import com.ixravio.careaware.ibus.connection.message.MessageHandler;
import com.ixravio.careaware.ibus.connection.message.MessageSubscription;
import com.ixravio.careaware.ibus.connection.message.MessageSubscriptionManager;
import com.ixravio.careaware.ibus.connection.reply.IBusReply;
import com.ixravio.careaware.ibus.connection.request.IBusRequest;
import com.ixravio.careaware.ibus.connection.request.IBusRequestFactory;
import com.ixravio.careaware.ibus.connection.request.RequestSubscription;
import com.ixravio.careaware.ibus.connection.request.RequestSubscriptionManager;
import com.ixravio.careaware.ibus.connection.state.ConnectionState;
import com.ixravio.careaware.ibus.connection.state.ConnectionStateChangeEvent;
import com.ixravio.careaware.ibus.core.IBusUtils;
import com.ixravio.careaware.ibus.core.bind.CustomLoader;
import com.ixravio.careaware.ibus.data.serialize.DataSerializer;
import com.ixravio.careaware.ibus.data.serialize.impl.RawBytesSerializer;
import com.ixravio.careaware.ibus.data.serialize.impl.RawStringSerializer;
import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;
import com.ixravio.edc.core.EDCErrors;
import com.ixravio.edc.framework.client.EDCContextManager;
import com.ixravio.edc.framework.client.compat.CompatUtils;
import com.ixravio.edc.framework.client.connection.BusConnectionException;
import com.ixravio.edc.framework.client.connection.BusConnectionPSEncodedProducer;
import com.ixravio.edc.framework.client.connection.BusConnectionPSProducer;
import com.ixravio.edc.framework.client.connection.ConnectionClient;
import com.ixravio.edc.framework.client.connection.ConnectionStatusListener;
import com.ixravio.edc.framework.client.connection.event.ConnectionStatusEvent;
import com.ixravio.edc.framework.client.connection.jms.JMSBusConnection;
import com.ixravio.edc.framework.client.connection.jms.ManagedSessionStatusListener;
import com.ixravio.edc.framework.client.messaging.IBusMessageConsumer;
import com.ixravio.edc.framework.client.messaging.PSEncodedMessageConsumer;
import com.ixravio.edc.framework.client.messaging.PSMessageConsumer;
import com.ixravio.edc.framework.client.messaging.impl.CompatibilityRequestHandlerDispatcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Session;

/**
 * This class acts as a replacement for the JMS bus connection.  It delegates
 * to the IBusConnection and serves as a drop in replacement for the JMSBusConnection.
 *
 */
@Deprecated
public class CompatibilityBusConnection implements JMSBusConnection {

	private static final I18N I18N = I18NFactory.createI18N(CompatibilityBusConnection.class);

	/**
	 * Maps each registered consumer to the manager serving it; a null value marks a registration
	 * still in progress, and the map's own monitor guards the check-then-put in
	 * registerSubscriber.
	 */
	private final Map<PSMessageConsumer, MessageSubscriptionManager> subscribers = Collections.synchronizedMap(new HashMap<PSMessageConsumer, MessageSubscriptionManager>());
	/**
	 * Same scheme as subscribers, keyed by the conduit (channel) name given to
	 * createRequestListenerConduit.
	 */
	private final Map<String, RequestSubscriptionManager> conduits = Collections.synchronizedMap(new HashMap<String, RequestSubscriptionManager>());

	/**
	 * Set by connect and used as the key for ConnectionManager, CompatUtils, ConnectionClient and
	 * EDCContextManager lookups.
	 */
	private String env;
	private IBusConnection conn;
	/**
	 * Volatile so the state callback registered in connect sees the listener most recently set
	 * through setConListener.
	 */
	private volatile ConnectionStatusListener listener;

	@Override
	public boolean connect(final String env) throws BusConnectionException {
		try {
			this.env = env;
			// Runs before ConnectionManager.connect so the mapped legacy settings are in place
			// when the connection is created.
			setLegacyConnectionConfig();

			this.conn = ConnectionManager.connect(env);

			// On DISCONNECTING the legacy client for the same environment is disconnected and code
			// 3 is reported; every other state goes through mapConnectionStatus, e.g. DROPPED
			// reports 1.
			this.conn.registerStateListener((final ConnectionStateChangeEvent event) -> {
				if(event.getState() == ConnectionState.DISCONNECTING) {
					//In order to keep in sync with the disconnect call the following will intentionally ignore the exception.
					try {
						ConnectionClient.disconnect(env);
					} catch (final BusConnectionException e) {
						I18N.error("error.disconnect", "Error while disconnecting the legacy connection framework from {0}.", e);
					}

					// The field is read once, as another thread may clear it meanwhile.
					final ConnectionStatusListener current = listener;
					if(current != null) {
						current.onConnectionEvent(new ConnectionStatusEvent(3L));
						// Clearing the listener means later events, such as the following
						// DISCONNECTED, are not reported unless setConListener is called again.
						listener = null;
					}
				}
				else {
					final ConnectionStatusListener current = listener;
					if(current != null) {
						current.onConnectionEvent(new ConnectionStatusEvent(mapConnectionStatus(event.getState())));
					}
				}
			});
		}
		catch (final Exception e) {
			// Any failure, including one from the configuration mapping, surfaces as a single
			// establish-connection error carrying the original cause.
			throw new BusConnectionException(e.getMessage(), e, EDCErrors.ERROR_CORE_ESTABLISH_CON);
		}

		// Failures throw instead of returning false, so a normal return is always true.
		return true;
	}

	/**
	 * Pairs each legacy BUSCON parameter of this environment with its new key; the first three go
	 * through CompatUtils.setProp and the rest through CompatUtils.setConfig.
	 */
	private void setLegacyConnectionConfig() {
		CompatUtils.setProp(env, "BUSCON_PARAM_WEB_CON_URL", "com.ixravio.edc.conn.webConURL");
		CompatUtils.setProp(env, "BUSCON_PARAM_WEB_CON_USERNAME", "com.ixravio.edc.conn.webConUsername");
		CompatUtils.setProp(env, "BUSCON_PARAM_WEB_CON_PASSWORD", "com.ixravio.edc.conn.webConPassword");

		CompatUtils.setConfig(env, "BUSCON_PARAM_BUS_DIR_LOC", "ibus.connection.endpoint.url");
		CompatUtils.setConfig(env, "BUSCON_PARAM_CLIENT_PERSIST_LOC", "ibus.connection.persist.path");
		CompatUtils.setConfig(env, "BUSCON_PARAM_USE_CLIENT_PERSIST", "ibus.connection.persist.enable");
		CompatUtils.setConfig(env, "BUSCON_PARAM_CLIENT_PERSIST_SIZE", "ibus.connection.persist.size");
		CompatUtils.setConfig(env, "BUSCON_PARAM_CLIENT_PERSIST_MESSAGE_BATCH_SIZE", "ibus.connection.persist.forward.batch");
		CompatUtils.setConfig(env, "BUSCON_PARAM_MAX_CONSUMER_REDELIVERY", "ibus.connection.subscribe.redeliver.max");
		CompatUtils.setConfig(env, "BUSCON_PARAM_SOCKET_TIMEOUT", "ibus.connection.timeout.socket.millis");
		CompatUtils.setConfig(env, "BUSCON_PARAM_ENABLE_DOWNTIME_CONN", "ibus.connection.downtime.enable");
		CompatUtils.setConfig(env, "BUSCON_PARAM_CONN_CLIENT_ID", "ibus.connection.client.id");
		CompatUtils.setConfig(env, "BUSCON_PARAM_INIT_CON_TIMEOUT", "ibus.connection.timeout.connect.millis");

		CompatUtils.setConfig(env, "BUSCON_PARAM_CON_LOC", "ibus.connection.sonic.broker.url");
		CompatUtils.setConfig(env, "BUSCON_PARAM_DURABLE_SUB_TIMEOUT", "ibus.connection.sonic.durable.timeout");
		CompatUtils.setConfig(env, "BUSCON_PARAM_FILE_FRAG_SIZE", "ibus.connection.sonic.file.transfer.size");
		CompatUtils.setConfig(env, "BUSCON_PARAM_FILE_WINDOW_SIZE", "ibus.connection.sonic.file.transfer.window");
		CompatUtils.setConfig(env, "BUSCON_PARAM_RECONNECT_TIMEOUT", "ibus.connection.sonic.reconnect");
		CompatUtils.setConfig(env, "BUSCON_PARAM_USE_ADMIN_OBJECTS", "ibus.connection.sonic.useAdminObj");
		CompatUtils.setConfig(env, "BUSCON_PARAM_DURRABLE_CONSUMER_CLEAN_INTERVAL", "ibus.connection.sonic.cleanup.interval");
		CompatUtils.setConfig(env, "BUSCON_PARAM_USE_COMPRESSION", "ibus.connection.sonic.useCompression");
		CompatUtils.setConfig(env, "BUSCON_PARAM_MON_INTERVAL", "ibus.connection.sonic.monitor.interval");
	}

	@Override
	public void disconnect() {
		// Clearing local tracking after the disconnect lets the same consumers and conduit names
		// be registered again after a later connect.
		ConnectionManager.disconnect(env);
		subscribers.clear();
		conduits.clear();
	}

	@Override
	public int getConnectionStatus() {
		// Reports the live state of conn, e.g. RECONNECTING gives 2 and CONNECTING gives 4.
		return mapConnectionStatus(conn.getState());
	}

	@Override
	public void setConListener(final ConnectionStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public Map<String, String> getConnectionProperties() {
		// LinkedHashMap keeps the keys in the order they are put, so callers see a stable listing.
		final Map<String, String> retVal = new LinkedHashMap<String, String>();

		retVal.put("PROPERTY_DOMAIN", env);
		retVal.put("PROPERTY_FAULT_TOLERANT", "UNKNOWN");

		// There is only one endpoint, so the same URL fills the current, backup and web-service
		// entries.
		final String url = conn.getConfig().endpoint().getUrl();
		retVal.put("PROPERTY_BROKER_URL_CURRENT", url);
		retVal.put("PROPERTY_BROKER_URL_BACKUP", url);
		retVal.put("PROPERTY_WEB_SERVICE_URL", url);

		retVal.put("PROPERTY_CONNECTION_STATUS", ConnectionStatusEvent.getConnectionStatusEventDescription(getConnectionStatus()));

		// SOURCE_ID is present only when conn extends AbstractIBusConnection; other
		// implementations omit the key.
		if(conn instanceof AbstractIBusConnection) {
			retVal.put("SOURCE_ID", ((AbstractIBusConnection)conn).getConnectionId());
		}

		return retVal;
	}

	IBusConnection getIBusConnection() {
		return conn;
	}

	@Override
	public BusConnectionPSEncodedProducer createPSProducer(final String channel, final short priority) {
		// Each call builds a new producer bound to conn; nothing is tracked, which is why
		// deletePSProducer has nothing to undo.
		return new CompatibilityBusConnectionPSProducer(conn, channel, priority);
	}

	@Override
	public void deletePSProducer(final BusConnectionPSProducer producer) {
		//This method is a noop.  Producers are generic senders, no need to worry about unregistering.
	}

	@Override
	public void registerPSConsumer(final String channel, final PSMessageConsumer consumer) throws BusConnectionException {
		// A single channel becomes a one-element set and keeps the manager's default consolidate
		// mode.
		registerSubscriber(consumer, false, IBusUtils.asSet(channel));
	}

	@Override
	public void registerMultiTopicConsumer(final Set<String> channels, final PSMessageConsumer psConsumer) throws BusConnectionException {
		registerSubscriber(psConsumer, true, channels);
	}

	/**
	 * Reserves the consumer under the map lock, then builds and registers the manager outside it,
	 * so the lock is not held during bus calls.
	 */
	private void registerSubscriber(final PSMessageConsumer psConsumer, final boolean isMultiTopic, final Set<String> channels) throws BusConnectionException {
		synchronized(subscribers) {
			// A consumer whose earlier registration is still in progress (null value) is rejected
			// as a duplicate too.
			if(subscribers.containsKey(psConsumer)) throw new BusConnectionException(
					I18N.translate("error.consExists", "Consumer {0} already registered", psConsumer), EDCErrors.ERROR_CORE_DUPLICATE_CONDUIT);
			subscribers.put(psConsumer, null);
		}

		try {
			// The consumer's shared/durable flags choose both the subscription mode and the
			// delivery pool.
			final SubscriptionMode mode = getMode(psConsumer);
			final String[] pool = getDeliveryPoolName(mode.isShared(), mode.isDurable());
			final MessageSubscriptionManager mgr = conn.newMessageManager(pool[0], pool[1]);

			// Multi-topic consumers need a multi-channel consolidate mode; the name hint uses the
			// consumer's simple class name, e.g. "CompatBusConnection_OrderConsumer".
			if(isMultiTopic && !mgr.getConsolidateMode().isMultiChannel()) {
				mgr.consolidateMode(new ConsolidateMode.Builder(mgr.getConsolidateMode())
						.multiChannel(true)
						.nameHint("CompatBusConnection_" + psConsumer.getClass().getSimpleName())
						.build());
			}

			mgr.mode(mode);

			// The legacy redelivery parameter is parsed through IBusUtils.parseInt, with 1 passed
			// as its fallback value.
			final String maxDeliveries = ConnectionClient.getConnectionParemeters(env, "BUSCON_PARAM_MAX_CONSUMER_REDELIVERY");
			mgr.maxRedeliveryCount(IBusUtils.parseInt(maxDeliveries, 1));

			final MessageSubscription sub =
					new MessageSubscription.Builder(new CompatMessageHandler(psConsumer))
					.channels(channels)
					.build();

			mgr.register(sub);
			// The manager replaces the placeholder only after register succeeds, so a stored
			// non-null value means an active subscription.
			subscribers.put(psConsumer, mgr);
		}
		catch(final IllegalArgumentException e) {
			// Removing the reservation lets the same consumer try to register again; argument
			// errors map to the subscription-name error code.
			subscribers.remove(psConsumer);
			throw new BusConnectionException(e.getMessage(), e, EDCErrors.ERROR_CORE_SUBSCRIPTION_NAME);
		}
		catch(final Exception e) {
			subscribers.remove(psConsumer);
			throw new BusConnectionException(e.getMessage(), e, EDCErrors.ERROR_CORE_CONDUIT_CREATION);
		}
	}

	@Override
	public void deregisterPSConsumer(final String channel) throws BusConnectionException {
		try {
			// Iterates over a copy so entries can be removed from the live map during the loop.
			for(final Map.Entry<PSMessageConsumer, MessageSubscriptionManager> entry : IBusUtils.safeCopy(subscribers).entrySet()) {
				// Every consumer whose getChannel equals the argument is removed and deregistered,
				// not just the first match.
				if(entry.getKey().getChannel().equals(channel)) {
					subscribers.remove(entry.getKey());
					entry.getValue().deregisterAll();
				}
			}
		}
		catch(final Exception e) {
			throw new BusConnectionException(e.getMessage(), e, EDCErrors.ERROR_CORE_CONDUIT_CREATION);
		}
	}

	@Override
	public void deregisterPSConsumer(final PSMessageConsumer consumer) throws BusConnectionException {
		try {
			// Removal comes first, so the consumer counts as gone even if deregisterAll then
			// throws.
			final MessageSubscriptionManager mgr = subscribers.remove(consumer);
			// Returns quietly when nothing is stored, which covers unknown consumers and
			// in-progress placeholders.
			if(mgr == null) return;

			mgr.deregisterAll();
		}
		catch(final Exception e) {
			throw new BusConnectionException(e.getMessage(), e, EDCErrors.ERROR_CORE_CONDUIT_CREATION);
		}
	}

	@Override
	public String performRequestReply(final String content, final String binding, final String trans, final HashMap<String, ?> customParams)
			throws BusConnectionException {
		// Overloads without a timeout use 60000 ms, i.e. 60 seconds.
		return performRequestReply(content, binding, trans, 60000L, customParams);
	}

	@Override
	public String performRequestReply(
			final String content,
			final String binding,
			final String trans,
			final long timeout,
			final HashMap<String, ?> customParams)
					throws BusConnectionException {

		// Routed to the DeviceLifeCycleService endpoint; with binding "ccmhostedrr" and trans
		// "GetX", the transaction becomes "CCMHostedRRTransaction" and "GetX" moves into
		// CCM_HOSTED_TRANSACTION_NAME.
		return performRequestReplyToEndpoint(content, getRRTransactionName(trans, binding), timeout, getRRCustomParams(trans, binding, customParams), "CAREAWARE_SERVICE.DeviceLifeCycleService");
	}

	@Override
	public byte[] performRequestReply(final byte[] content, final String binding, final String trans, final HashMap<String, ?> customParams)
			throws BusConnectionException {
		return performRequestReply(content, binding, trans, 60000L, customParams);
	}

	@Override
	public byte[] performRequestReply(
			final byte[] content,
			final String binding,
			final String trans,
			final long timeout,
			final HashMap<String, ?> customParams)
					throws BusConnectionException {

		return performRequestReplyToEndpoint(content, getRRTransactionName(trans, binding), timeout, getRRCustomParams(trans, binding, customParams), "CAREAWARE_SERVICE.DeviceLifeCycleService");
	}

	@Override
	public String performRequestReplyToEndpoint(final String content, final String trans, final HashMap<String, ?> customParams, final String endpoint)
			throws BusConnectionException {
		return performRequestReplyToEndpoint(content, trans, 60000L, customParams, endpoint);
	}

	@Override
	public String performRequestReplyToEndpoint(
			final String content,
			final String trans,
			final long timeout,
			final HashMap<String, ?> customParams,
			final String endpoint)
					throws BusConnectionException {
		// The flag false selects the raw string serializer and ENCODING_XML as the default
		// encoding.
		return performRR(content, false, endpoint, trans, timeout, customParams);
	}

	@Override
	public byte[] performRequestReplyToEndpoint(final byte[] content, final String trans, final HashMap<String, ?> customParams, final String endpoint)
			throws BusConnectionException {
		return performRequestReplyToEndpoint(content, trans, 60000L, customParams, endpoint);
	}

	@Override
	public byte[] performRequestReplyToEndpoint(
			final byte[] content,
			final String trans,
			final long timeout,
			final HashMap<String, ?> customParams,
			final String endpoint)
					throws BusConnectionException {
		// The flag true selects the raw bytes serializer and ENCODING_SRV3 as the default
		// encoding.
		return performRR(content, true, endpoint, trans, timeout, customParams);
	}

	@Override
	public void initRRReceive() {
		// Installs a dispatcher only when the context does not already hold one, so repeated calls
		// keep the existing instance.
		if(!(EDCContextManager.getContext(env, "CONTEXT_REQUEST_HANDLER_DISPATCHER") instanceof CompatibilityRequestHandlerDispatcher))
			EDCContextManager.setContext(env, "CONTEXT_REQUEST_HANDLER_DISPATCHER", new CompatibilityRequestHandlerDispatcher());
	}

	@Override
	public void createRequestListenerConduit(final String name) throws BusConnectionException {
		// Defaults to a non-shared, non-durable subscription with an empty subscription name.
		createRequestListenerConduit(name, false, false, "");
	}

	@Override
	public void createRequestListenerConduit(final String name, final boolean shared, final boolean durable, final String subscriptionName) throws BusConnectionException {
		// Ensures the dispatcher context exists before any conduit subscription is registered.
		initRRReceive();

		synchronized (conduits) {
			// Same reservation scheme as registerSubscriber: a name already present, even as a
			// placeholder, is a duplicate.
			if(conduits.containsKey(name))
				throw new BusConnectionException(I18N.translate("error.requestConExists", "Conduit {0} already exists", name), EDCErrors.ERROR_CORE_DUPLICATE_CONDUIT);
			conduits.put(name, null);
		}

		try {
			final String[] pool = getDeliveryPoolName(shared, durable);
			final RequestSubscriptionManager mgr = conn.newRequestManager(pool[0], pool[1]);
			mgr.mode(getMode(shared, durable, subscriptionName));

			final RequestSubscription sub =
					new RequestSubscription.Builder(new CompatibilityRequestHandler(env))
					.channels(name)
					.build();

			mgr.register(sub);

			// Only a fully registered manager replaces the placeholder; the catch blocks below
			// drop the reservation so the name can be reused.
			conduits.put(name, mgr);
		}
		catch(final IllegalArgumentException e) {
			conduits.remove(name);
			throw new BusConnectionException(e.getMessage(), e, EDCErrors.ERROR_CORE_SUBSCRIPTION_NAME);
		}
		catch(final Exception e) {
			conduits.remove(name);
			throw new BusConnectionException(e.getMessage(), e, EDCErrors.ERROR_CORE_CONDUIT_CREATION);
		}
	}

	@Override
	public void deleteRequestListenerConduit(final String name) throws BusConnectionException {
		deleteRequestListenerConduit(name, "");
	}

	@Override
	public void deleteRequestListenerConduit(final String name, final String subscription) throws BusConnectionException {
		try {
			// An unknown name or an in-progress placeholder returns quietly after removal.
			final RequestSubscriptionManager mgr = conduits.remove(name);
			if(mgr == null) return;

			mgr.deregisterAll();
		}
		catch(final Exception e) {
			throw new BusConnectionException(e.getMessage(), e, EDCErrors.ERROR_CORE_CONDUIT_CREATION);
		}
	}

	@Override
	public Session createSession(final boolean transacted, final int acknowledgeMode) throws JMSException {
		try {
			//Validate if SonicIBusConnection
			final Method m = conn.getClass().getDeclaredMethod(
					"createJMSSession",  new Class<?>[] {int.class});

			// A transacted session passes SESSION_TRANSACTED in place of the acknowledge mode.
			return (Session)m.invoke(conn, transacted ? Session.SESSION_TRANSACTED : acknowledgeMode);
		}
		catch (final NoSuchMethodException e) {
			throw new JMSException(I18N.translate("unsupported", "Unsupported operation"));
		}
		catch (final Exception e) {
			// Other reflection failures are rethrown as JMSException with the original exception
			// kept as cause.
			final JMSException ex = new JMSException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	@Override
	public String createManagedSession(final boolean transacted, final int acknowledgeMode, final ManagedSessionStatusListener listener) throws JMSException {
		try {
			//Validate if SonicIBusConnection
			Class<?> c;

			try {
				// The listener interface type comes from whichever of two connection
				// implementations can be loaded, trying the first name and then the second.
				c = CustomLoader.Advanced.getEyeOfProvidence().loadClass(
						"com.ixravio.careaware.ibus.connection.sonic.SonicIBusConnection$ManagedSessionStatusListener");
			}
			catch(final ClassNotFoundException e) {
				c = CustomLoader.Advanced.getEyeOfProvidence().loadClass(
						"com.ixravio.careaware.ibus.connection.hornetq.InMemoryIBusConnection$ManagedSessionStatusListener");
			}

			// The lookup needs the loaded listener type as its second parameter type, so it must
			// be resolved first.
			final Method m = conn.getClass().getDeclaredMethod(
					"createManagedJMSSession",  new Class<?>[] {int.class, c});

			// The proxy implements the loaded listener type and hands each call to the caller's
			// listener, reading args[0] as the session id and args[1] as the new Session.
			final Object proxyListener = Proxy.newProxyInstance(
					CustomLoader.Advanced.getEyeOfProvidence(), new Class<?>[]{c},
					new InvocationHandler() {
						@Override
						public Object invoke(final Object proxy, final Method method, final Object[] args)
								throws Throwable {
							listener.onSessionRecreation((String)args[0], (Session)args[1]);
							return null;
						}
					});

			// Returns the id the connection assigns to the managed session, later used by
			// getManagedSession and closeManagedSession.
			return (String)m.invoke(conn, transacted ? Session.SESSION_TRANSACTED : acknowledgeMode, proxyListener);
		}
		catch (final ClassNotFoundException | NoSuchMethodException e) {
			throw new JMSException(I18N.translate("unsupported", "Unsupported operation"));
		}
		catch (final Exception e) {
			final JMSException ex = new JMSException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	@Override
	public Session getManagedSession(final String id) throws JMSException {
		try {
			//Validate if SonicIBusConnection
			final Method m = conn.getClass().getDeclaredMethod(
					"getManagedJMSSession",  new Class<?>[] {String.class});

			return (Session)m.invoke(conn, id);
		}
		catch (final NoSuchMethodException e) {
			throw new JMSException(I18N.translate("unsupported", "Unsupported operation"));
		}
		catch (final Exception e) {
			final JMSException ex = new JMSException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	@Override
	public Session getManagedSession(final String id, final long timeout) throws JMSException {
		try {
			//Validate if SonicIBusConnection
			final Method m = conn.getClass().getDeclaredMethod(
					"getManagedJMSSession",  new Class<?>[] {String.class, long.class, TimeUnit.class});

			// The timeout argument is always interpreted as milliseconds.
			return (Session)m.invoke(conn, id, timeout, TimeUnit.MILLISECONDS);
		}
		catch (final NoSuchMethodException e) {
			throw new JMSException(I18N.translate("unsupported", "Unsupported operation"));
		}
		catch (final Exception e) {
			final JMSException ex = new JMSException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	@Override
	public void closeManagedSession(final String id) {
		try {
			//Validate if SonicIBusConnection
			final Method m = conn.getClass().getDeclaredMethod(
					"closeManagedJMSSession",  new Class<?>[] {String.class});

			// Any failure, including an unsupported connection type, is only traced, never thrown
			// to the caller.
			m.invoke(conn, id);
		}
		catch (final Exception e) {
			I18N.trace("Error closing managed session", e);
		}
	}

	@Override
	public void addDurableSubToCleanup(final String subName) {
		try {
			//Validate if SonicIBusConnection
			final Method m = conn.getClass().getDeclaredMethod(
					"addDurableSubToCleanup",  new Class<?>[] {String.class});

			// As with closeManagedSession, failures are traced and swallowed.
			m.invoke(conn, subName);
		}
		catch (final Exception e) {
			I18N.trace("Error adding durable sub to cleanup", e);
		}
	}

	@Override
	public void removeDurableSubFromCleanup(final String subName) {
		try {
			//Validate if SonicIBusConnection
			final Method m = conn.getClass().getDeclaredMethod(
					"removeDurableSubFromCleanup",  new Class<?>[] {String.class});

			// Failures are traced and swallowed, mirroring addDurableSubToCleanup.
			m.invoke(conn, subName);
		}
		catch (final Exception e) {
			I18N.trace("Error removing duralbe sub from cleanup", e);
		}
	}

	/**
	 * Bridges each delivered IBusMessage to a PSMessageConsumer and turns the consumer's status
	 * code into a failure action.
	 */
	private static class CompatMessageHandler implements MessageHandler {
		private final PSMessageConsumer psConsumer;

		public CompatMessageHandler(final PSMessageConsumer psConsumer) {
			this.psConsumer = psConsumer;
		}

		@Override
		public void onMessage(final IBusMessage message) throws Exception {
			// Copies the properties so the added legacy keys do not alter the message's own map.
			final Map<String, Object> customProps = new LinkedHashMap<String, Object>(message.getProperties());
			// Delivery count defaults to 1 and publish timestamp to 0 when the bus properties are
			// absent.
			customProps.put("CUSTOM_PARAM_DELIVERY_COUNT", message.getProperty("IBUS_DELIVERY_COUNT", 1));
			customProps.put("CUSTOM_PARAM_MESSAGE_PUBLISH_TIMESTAMP", message.getProperty("IBUS_SEND_TS", 0L));

			// Plain consumers return no status, so for them it stays 0 and they never request
			// discard or redelivery.
			int status = 0;
			// XML payloads are decoded to a String for both consumer kinds; for other encodings
			// only encoded consumers get the raw bytes.
			if("ENCODING_XML".equals(message.getEncoding())) {
				if(psConsumer instanceof PSEncodedMessageConsumer) {
					status = ((PSEncodedMessageConsumer)psConsumer).onDataReceived(message.getChannel(),
							RawStringSerializer.getString(message.getBytes()),
							customProps);
				}
				else psConsumer.onDataReceived(message.getChannel(), RawStringSerializer.getString(message.getBytes()));
			}
			else {
				if(psConsumer instanceof PSEncodedMessageConsumer) {
					status = ((PSEncodedMessageConsumer)psConsumer).onDataReceived(message.getChannel(),
							message.getBytes(),
							customProps);
				}
				else psConsumer.onDataReceived(message.getChannel(), RawStringSerializer.getString(message.getBytes()));
			}

			// 2 discards the message, 1 asks for redelivery
			if(status == 2) throw new IBusHandlerException(FailureAction.discard());
			else if(status == 1) throw new IBusHandlerException(FailureAction.redeliver());
		}
	}

	/**
	 * Returns the pool name for the current thread.
	 *
	 * @deprecated use CompatUtils.getCurrentThreadPoolName() instead
	 * @return The pool name for the current thread.
	 */
	@Deprecated
	public static String getPoolName() {
		return CompatUtils.getCurrentThreadPoolName();
	}

	/**
	 * Returns a two-element {group, pool} pair for newMessageManager/newRequestManager.
	 */
	String[] getDeliveryPoolName(final boolean shared, final boolean durable) {

		// Shared or durable subscriptions always get their own group with the current thread's
		// pool.
		if(shared || durable) return new String[] { "CompatibilityBusConnection", CompatUtils.getCurrentThreadPoolName() };

		final ConsolidateMode defaultConsolidateMode = conn.getConfig().subscription(null, null).getDefaultConsolidateMode();
		// When handlers are consolidated across channels, the configured default pool name is
		// split at dots: "groupA.poolB" gives {"groupA","poolB"}, "groupA" gives {"groupA",null},
		// and "a.b.c" gives {"a","b"}.
		if(defaultConsolidateMode.isConsolidateHandlers() && defaultConsolidateMode.isMultiChannel()) {
			final String poolName = conn.getConfig().advanced().get("ibus.connection.subscribe.consolidate-mode.default.pool-name");
			// A blank configured name yields {null, null}.
			if(IBusUtils.isBlank(poolName)) return new String[] { null, null };

			final String[] pool = poolName.split("\\.");
			return new String[] { pool[0], (pool.length > 1 ? pool[1] : null) };
		}

		return new String[] { "CompatibilityBusConnection", CompatUtils.getCurrentThreadPoolName() };
	}

	/**
	 * DISCONNECTED and DISCONNECTING both map to 3, the same code the state callback sends
	 * directly; any state not listed maps to -1.
	 */
	private static int mapConnectionStatus(final ConnectionState state) {
		switch(state) {
		case DISCONNECTED:
		case DISCONNECTING:
			return 3;
		case CONNECTED:
			return 0;
		case DROPPED:
			return 1;
		case RECONNECTING:
			return 2;
		case CONNECTING:
			return 4;
		default: return -1;
		}
	}

	private static SubscriptionMode getMode(final PSMessageConsumer consumer) {
		// Consumers that are not IBusMessageConsumer reuse the durable flag as the shared flag, so
		// a plain durable consumer becomes shared-durable and a plain non-durable one non-shared
		// non-durable.
		return getMode(consumer instanceof IBusMessageConsumer ? ((IBusMessageConsumer)consumer).isShared() : consumer.isDurable(), consumer.isDurable(), consumer.getSubscriptionName());
	}

	/**
	 * Maps the two flags to one of four modes; only the non-shared non-durable case ignores the
	 * subscription name.
	 */
	private static SubscriptionMode getMode(final boolean shared, final boolean durable, final String subscriptionName) {
		if(shared && durable) return SubscriptionMode.sharedDurable(subscriptionName);
		if(!shared && durable) return SubscriptionMode.nonSharedDurable(subscriptionName);
		if(shared) return SubscriptionMode.sharedNonDurable(subscriptionName);
		return SubscriptionMode.nonSharedNonDurable();
	}

	private static String getRRTransactionName(final String transaction, final String binding) {
		// The binding comparison ignores case, so "CCMHOSTEDRR" also switches to the fixed
		// transaction name.
		return binding.equalsIgnoreCase("CCMHostedRR") ? "CCMHostedRRTransaction" : transaction;
	}

	private static HashMap<String, Object> getRRCustomParams(final String transaction, final String binding, final HashMap<String, ?> customParams) {
		// Builds a new map (LinkedHashMap is a HashMap) so the caller's parameters are not
		// modified.
		final HashMap<String, Object> map = new LinkedHashMap<String, Object>();
		if(customParams != null) map.putAll(customParams);

		if(binding.equalsIgnoreCase("CCMHostedRR")) {
			map.put("CCM_HOSTED_TRANSACTION_NAME", transaction);
		}

		// BINDING_NAME is always set last, overriding any value the caller passed under that key.
		map.put("BINDING_NAME", binding);

		return map;
	}

	/**
	 * O is String or byte[] to match the serializer chosen by isBytes; the unchecked cast relies
	 * on that pairing.
	 */
	@SuppressWarnings("unchecked")
	private <O> O performRR(final O content, final boolean isBytes, final String channel, final String trans, final long timeout, final Map<String, ?> customParams)
			throws BusConnectionException {

		try {
			DataSerializer serializer;
			if(isBytes) serializer = RawBytesSerializer.INSTANCE;
			else serializer = RawStringSerializer.INSTANCE;

			final IBusRequest.Builder builder = IBusRequestFactory.newFactory(channel).serializer(serializer)
					.properties(customParams).newBuilder(trans, content, timeout, TimeUnit.MILLISECONDS);

			// A caller-supplied PROTOCAL_ENCODING_PARAM wins; otherwise bytes use ENCODING_SRV3
			// and strings ENCODING_XML.
			String encoding = customParams != null ? (String)customParams.get("PROTOCAL_ENCODING_PARAM") : null;
			if(encoding == null) encoding = isBytes ? "ENCODING_SRV3" : "ENCODING_XML";
			builder.property("PROTOCAL_ENCODING_PARAM", encoding);

			// PARAM_PAYLOAD_CLASS is kept only when the caller gives a non-null value; otherwise
			// it is removed from the request.
			if(customParams != null && customParams.get("PARAM_PAYLOAD_CLASS") != null)
				builder.property("PARAM_PAYLOAD_CLASS", (String)customParams.get("PARAM_PAYLOAD_CLASS"));
			else builder.removeProperty("PARAM_PAYLOAD_CLASS");

			final IBusReply reply = conn.invoke(builder.build());

			// The reply payload is decoded with the same serializer used for the request.
			return (O) reply.deserializePayload(serializer);
		}
		catch(final IBusTimeoutException e) {
			throw new BusConnectionException(e.getMessage(), e, EDCErrors.ERROR_CORE_REQUEST_TIMEOUT);
		}
		catch(final Exception e) {
			throw new BusConnectionException(e.getMessage(), e, EDCErrors.ERROR_CORE_REQUEST_REPLY_OPERATION);
		}
	}
}
