/*
 * Bridges FileTransfer onto a bus connection. setEnv opens the connection that later calls use
 * through conn, so it must run first. Registering a FileRequestListener subscribes a handler on a
 * prefixed channel; the handler asks the listener which file to send back. The manager holding
 * that subscription is stored per listener so that deregistration can remove it. requestFile sends
 * a file request on the same prefix, attaches completion and error callbacks for the status
 * listeners present at that moment, and can block until the reply arrives.
 */
package com.ixravio.edc.framework.client.messaging.ftransfer.impl;

import com.ixravio.careaware.ibus.connection.ConnectionManager;
import com.ixravio.careaware.ibus.connection.IBusConnection;
import com.ixravio.careaware.ibus.connection.SubscriptionMode;
import com.ixravio.careaware.ibus.connection.exception.IBusConnectionException;
import com.ixravio.careaware.ibus.connection.exception.IBusHandlerException;
import com.ixravio.careaware.ibus.connection.reply.FutureReply;
import com.ixravio.careaware.ibus.connection.reply.IBusReply;
import com.ixravio.careaware.ibus.connection.reply.IBusReplyFactory;
import com.ixravio.careaware.ibus.connection.request.IBusRequest;
import com.ixravio.careaware.ibus.connection.request.IBusRequestFactory;
import com.ixravio.careaware.ibus.connection.request.RequestHandler;
import com.ixravio.careaware.ibus.connection.request.RequestSubscription;
import com.ixravio.careaware.ibus.connection.request.RequestSubscriptionManager;
import com.ixravio.careaware.ibus.core.EnvironmentDetails;
import com.ixravio.careaware.ibus.data.serialize.DataSerializationException;
import com.ixravio.careaware.ibus.data.serialize.impl.RawStringSerializer;
import com.ixravio.common.i18n.I18N;
import com.ixravio.common.i18n.I18NFactory;
import com.ixravio.edc.framework.client.compat.CompatUtils;
import com.ixravio.edc.framework.client.messaging.ftransfer.FileRequest;
import com.ixravio.edc.framework.client.messaging.ftransfer.FileRequestListener;
import com.ixravio.edc.framework.client.messaging.ftransfer.FileStatusListener;
import com.ixravio.edc.framework.client.messaging.ftransfer.FileTransfer;
import com.ixravio.edc.framework.client.messaging.ftransfer.FileTransferException;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * iBus implementation of the {@link FileTransfer} interface. Provides an adapter between the
 * {@link FileTransfer} abstraction, and the iBus-specific concepts within the enterprise messaging
 * system. This includes iBus-specific listener semantics.
 *
 * @deprecated not intended for use outside of the enterprise messaging system.
 * @see FileTransfer
 * @see FileTransferException
 * @see FileStatusListener
 * @see FileRequest
 * @see FileRequestListener
 */
@Deprecated
public class CompatibilityFileTransfer implements FileTransfer {

  private final static I18N I18N = I18NFactory.createI18N(CompatibilityFileTransfer.class);

  /**
   * Both sides prepend this prefix. A listener registered for channel "orders" subscribes to
   * "BUS_FILE_TRANSFER_REQUEST.orders", which is where requestFile sends when given channel
   * "orders".
   */
  private final static String REQUEST_CHANNEL_PREFIX = "BUS_FILE_TRANSFER_REQUEST.";
  /**
   * Maps each registered listener to its subscription manager; the value is null while that
   * registration is still in progress.
   */
  private final Map<FileRequestListener, RequestSubscriptionManager> requestListeners =
      Collections.synchronizedMap(new HashMap<>());
  /**
   * Insertion order is kept, so callbacks are attached in the order listeners were added, and
   * adding the same listener twice has no effect.
   */
  private final Set<FileStatusListener> statusListeners =
      Collections.synchronizedSet(new LinkedHashSet<>());

  private IBusConnection conn;

  @Override
  public void setEnv(String environment) throws FileTransferException {
    try {
      conn = ConnectionManager.connect(environment);
    } catch (IBusConnectionException e) {
      throw new FileTransferException(e.getMessage(), e);
    }
  }

  @Override
  public String getEnv() {
    // Throws NullPointerException if setEnv has not yet succeeded.
    return conn.getEnvironment();
  }

  @Override
  public void registerFileRequestListener(final FileRequestListener listener)
      throws FileTransferException {
    synchronized (requestListeners) {
      // The check and the placeholder insert run under one lock, so a second registration of the
      // same listener fails even while the first is still subscribing.
      if (requestListeners.containsKey(listener)) {
        throw new FileTransferException(I18N.translate("error.exists",
            "FileRequestListener already registered"));
      }

      // Register a null placeholder here so that we don't have multiple threads calling register at
      // the same time. We'll fill this in properly below.
      requestListeners.put(listener, null);
    }

    try {
      RequestHandler handler = new RequestHandler() {
        @Override
        public IBusReply onRequest(IBusRequest request) throws IBusHandlerException, Exception {
          String name;
          try {
            // The payload is read first with the default deserializer and, if that fails, as a raw
            // string, which matches the RawString encoding that requestFile sets.
            name = request.<String>deserializePayload();
          } catch (DataSerializationException e) {
            name = request.deserializePayload(RawStringSerializer.INSTANCE);
          }
          // The listener chooses the local File sent back in the reply; the request id, requested
          // name and channel are passed to it.
          File outgoingFile = listener.onFileRequested(
              new FileRequest(request.getId(), name, false, request.getChannel()));
          return IBusReplyFactory.newFactory().newFileReply(request, outgoingFile, null);
        }
      };

      // Create a subscription for this listener
      RequestSubscription sub = new RequestSubscription.Builder(handler)
          .channels(REQUEST_CHANNEL_PREFIX + listener.getRequestChannel()).build();
      // Create a request manager to hold the subscription
      RequestSubscriptionManager mgr =
          ConnectionManager.connect(getEnv()).newRequestManager(
              CompatibilityFileTransfer.class.getSimpleName(), CompatUtils.getCurrentThreadPoolName());

      // Durable listeners join a shared subscription named by getSubscriptionName; all others get
      // a non-shared, non-durable one.
      SubscriptionMode mode =
          listener.isDurable() ? SubscriptionMode.sharedDurable(listener.getSubscriptionName())
              : SubscriptionMode.nonSharedNonDurable();
      mgr.mode(mode).register(sub);

      // Replaces the null placeholder, which makes the manager available to
      // deregisterFileRequestListener.
      requestListeners.put(listener, mgr);
    } catch (Exception e) {
      // Dropping the placeholder lets the same listener be registered again after a failed
      // attempt.
      requestListeners.remove(listener);
      throw new FileTransferException(e.getMessage(), e);
    }
  }

  @Override
  public void deregisterFileRequestListener(FileRequestListener listener)
      throws FileTransferException {
    try {
      // An unknown listener, or one still holding the null placeholder, makes this call a no-op.
      RequestSubscriptionManager mgr = requestListeners.remove(listener);
      if (mgr != null) {
        mgr.deregisterAll();
      }
    } catch (Exception e) {
      throw new FileTransferException(e.getMessage(), e);
    }
  }

  @Override
  public void addFileStatusListener(FileStatusListener statusListener)
      throws FileTransferException {
    // Only requests made after this call get callbacks for this listener.
    statusListeners.add(statusListener);
  }

  @Override
  public void removeFileStatusListener(FileStatusListener statusListener)
      throws FileTransferException {
    statusListeners.remove(statusListener);
  }

  @Override
  public String requestFile(FileRequest request, String channel, boolean requestAsync)
      throws FileTransferException {
    try {
      // The requested name also serves as the local File handed to the request and passed to every
      // status callback.
      File incomingFile = new File(request.getFileName());
      // Uses the environment property when it is set and otherwise TimeUnit.MINUTES.toMillis(10),
      // which is 600000 ms.
      long timeout =
          EnvironmentDetails.getProperty(conn.getEnvironment(), "ibus.connection.file.timeout",
              TimeUnit.MINUTES.toMillis(10));

      IBusRequest iBusRequest =
          IBusRequestFactory.newFactory(REQUEST_CHANNEL_PREFIX + channel)
              .encoding("RawString")
              .timeout(timeout, TimeUnit.MILLISECONDS)
              .newFileRequest(CompatibilityFileTransfer.class.getSimpleName(), incomingFile,
                  request.getFileName());

      FutureReply<Void> future = conn.invokeAsync(iBusRequest);
      // Callbacks are attached only for listeners present at this moment; listeners added later
      // are not told about this request. The set is copied under its lock, as another thread may
      // change it meanwhile.
      for (FileStatusListener listener : statusListeners.toArray(new FileStatusListener[0])) {
        future
              .thenHandleReply((reply) -> listener.onComplete(iBusRequest.getId(), incomingFile, false))
              .exceptionally((r, e) -> listener.onError(iBusRequest.getId(), incomingFile, false,
                  new FileTransferException(e.getMessage(), e)));
      }

      // In synchronous mode the call blocks in awaitReply, and anything it throws is wrapped
      // below; the returned id is the same in both modes.
      if (!requestAsync) {
        future.awaitReply();
      }
      return iBusRequest.getId();
    } catch (Exception e) {
      throw new FileTransferException(e.getMessage(), e);
    }
  }

  @Override
  public String sendFile(final FileRequest request, boolean sendAsync) throws FileTransferException {
    // Each call throws the unchecked UnsupportedOperationException instead of a
    // FileTransferException.
    throw new UnsupportedOperationException();
  }
}
