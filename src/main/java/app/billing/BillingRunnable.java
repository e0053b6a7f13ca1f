/*
 * Runnable that bundles one deferred action, chosen by kind, with up to three untyped arguments.
 * Kinds 0 to 3 finish billing work: reporting a timeout to a listener, or handing a task or tagged
 * result to BillingConnection. Kinds 4 to 8 serve a gRPC-style channel: running a task on a serial
 * context, starting or closing a delayed call, registering a connectivity-state listener and
 * installing a new picker. Kind 9 connects a socket transport, optionally through a proxy and TLS.
 * Any other kind runs one outlier-detection pass over address trackers.
 */
package app.billing;

import app.channel.Authorities;
import app.channel.BalancerHelper;
import app.channel.DelayedCall;
import app.channel.DelayedListener;
import app.channel.SecurityKeys;
import app.channel.StateListenerEntry;
import app.detection.AddressTracker;
import app.detection.DetectionAlgorithm;
import app.detection.DetectionBalancer;
import app.detection.DetectionConfig;
import app.detection.PolicyAlgorithm;
import app.detection.TrackerMap;
import app.framing.FrameReader;
import app.image.CallHeaders;
import app.image.CallListener;
import app.image.CallStatus;
import app.image.ChannelLog;
import app.image.ContextTask;
import app.image.PickStrategy;
import app.image.PropertyBag;
import app.image.SecurityInfo;
import app.image.SerialContext;
import app.image.TransportKeys;
import app.state.StateHolder;
import app.streams.ByteReader;
import app.streams.Streams;
import app.transport.BufferedSocketSink;
import app.transport.EmptyReader;
import app.transport.SocketTransport;
import app.transport.TlsUpgrader;

import app.billing.c;

import com.google.android.gms.internal.play_billing.zzie;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle;

import io.grpc.ChannelLogger$ChannelLogLevel;
import io.grpc.ConnectivityState;
import io.grpc.HttpConnectProxiedSocketAddress;
import io.grpc.SecurityLevel;
import io.grpc.StatusException;
import io.grpc.okhttp.internal.framed.ErrorCode;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class BillingRunnable implements Runnable {

    /**
     * Selects the branch in run, and also whether toString names the scheduling context, which
     * only kind 4 does.
     */
    public final int kind;

    /**
     * owner, arg and extra have no fixed type; each branch casts them to what it needs, so the
     * values stored must match the kind or run fails with ClassCastException.
     */
    public final Object owner;

    public final Object arg;

    public final Object extra;

    public BillingRunnable(c client, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.owner = client;
        this.arg = arg;
        this.extra = extra;
    }

    /**
     * Takes extra first and kind second, unlike the other constructors; assignments go by name, so
     * callers must pass the values in this order.
     */
    public BillingRunnable(Object extra, int kind, Object owner, Object arg) {
        this.kind = kind;
        this.extra = extra;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                c client = (c) this.owner;
                ResultListener listener = (ResultListener) this.arg;
                TaggedValue taggedValue = (TaggedValue) this.extra;
                // Timeout path: the outcome is recorded through the client, passing 4 and the
                // async-timeout reason, before the listener hears it along with the tagged value's
                // text.
                zzie reason = zzie.EXECUTE_ASYNC_TIMEOUT;
                BillingOutcome timeout = BillingOutcomes.TIMEOUT;
                client.D(4, timeout, reason);
                listener.onResult(timeout, taggedValue.text);
                return;
            }
            case 1:
                BillingConnection.startWithLifecycle((BillingConnection) this.owner, (BillingTask) this.arg, (BillingClientLifecycle) this.extra);
                return;
            case 2:
                // Here extra holds the tagged value and arg the listener, the reverse of kind 3;
                // the three-argument constructor below fills them this way.
                BillingConnection.notifyListener((BillingConnection) this.owner, (TaggedValue) this.extra, (ResultListener) this.arg);
                return;
            case 3:
                BillingConnection.replyToListener((BillingConnection) this.owner, (TaggedValue) this.arg, (ResultListener) this.extra);
                return;
            case 4:
                ((SerialContext) this.extra).execute((ContextTask) this.owner);
                return;
            case 5:
                ((DelayedCall) this.extra).delegate.start((CallListener) this.owner, (CallHeaders) this.arg);
                return;
            case 6:
                ((DelayedListener) this.extra).listener.onClose((CallStatus) this.owner, (CallHeaders) this.arg);
                return;
            case 7: {
                io.grpc.internal.g_2 channel = (io.grpc.internal.g_2) this.extra;
                StateHolder stateHolder = channel.r;
                com.google.firebase.firestore.remote.g_2 callback = (com.google.firebase.firestore.remote.g_2) this.owner;
                Executor executor = channel.h;
                ConnectivityState source = (ConnectivityState) this.arg;
                // Each check throws NullPointerException with the given name before anything is
                // run or registered.
                Preconditions.checkNotNull(callback, "callback");
                Preconditions.checkNotNull(executor, "executor");
                Preconditions.checkNotNull(source, "source");
                // The entry is built on both paths but kept only when the state still equals
                // source.
                StateListenerEntry entry = new StateListenerEntry(callback, executor);
                // Runs the callback at once when the state already moved on, else waits for the next change.
                if ((ConnectivityState) stateHolder.state != source) {
                    executor.execute(callback);
                } else {
                    ((ArrayList) stateHolder.value).add(entry);
                }
                return;
            }
            case 8: {
                ConnectivityState state = (ConnectivityState) this.arg;
                PickStrategy picker = (PickStrategy) this.owner;
                BalancerHelper helper = (BalancerHelper) this.extra;
                io.grpc.internal.g_2 channel = helper.channel;
                // Only the helper currently installed on the channel may change its picker; an
                // update from any other helper is ignored.
                if (helper == channel.x) {
                    channel.y = picker;
                    channel.E.h(picker);
                    // On SHUTDOWN the picker is still installed, but nothing is logged and the
                    // state holder is not updated.
                    if (state != ConnectivityState.SHUTDOWN) {
                        helper.channel.O.b(ChannelLogger$ChannelLogLevel.INFO, "Entering {0} state with picker: {1}", state, picker);
                        helper.channel.r.update(state);
                    }
                }
                return;
            }
            case 9: {
                // Waits for the latch before connecting; an interrupt ends the wait early,
                // restores the interrupt flag and still goes on to connect.
                try {
                    ((CountDownLatch) this.owner).await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Starts with a buffered empty reader so the frame handler built in finally has a
                // source even when connecting fails.
                ByteReader reader = Streams.buffer(new EmptyReader());
                Socket socket;
                SSLSession session;
                try {
                    SocketTransport transport = (SocketTransport) this.extra;
                    HttpConnectProxiedSocketAddress proxiedAddress = transport.proxiedAddress;
                    // Without a proxy, the socket factory connects straight to the target address
                    // and port.
                    if (proxiedAddress == null) {
                        socket = transport.socketFactory.createSocket(transport.address.getAddress(), ((SocketTransport) this.extra).address.getPort());
                    } else {
                        SocketAddress proxyAddress = proxiedAddress.a;
                        // Only InetSocketAddress proxies are handled; others raise
                        // StatusException, which the first catch reports as an internal error.
                        if (!(proxyAddress instanceof InetSocketAddress)) {
                            CallStatus status = CallStatus.ERROR.describe("Unsupported SocketAddress implementation "
                                    + String.valueOf(((SocketTransport) this.extra).proxiedAddress.a.getClass()));
                            throw new StatusException(status);
                        }
                        socket = SocketTransport.connectThroughProxy(transport, proxiedAddress.b, (InetSocketAddress) proxyAddress, proxiedAddress.c, proxiedAddress.d);
                    }
                    SocketTransport secured = (SocketTransport) this.extra;
                    SSLSocketFactory sslSocketFactory = secured.sslSocketFactory;
                    // With an SSL factory the plain socket is upgraded; the TLS host is the
                    // authority's URI host, or the raw authority string when the URI has no host.
                    if (sslSocketFactory != null) {
                        String authority = secured.authority;
                        URI uri = Authorities.toUri(authority);
                        SSLSocket sslSocket = TlsUpgrader.upgrade(sslSocketFactory, socket,
                                uri.getHost() != null ? uri.getHost() : authority, ((SocketTransport) this.extra).port(),
                                ((SocketTransport) this.extra).connectionSpec);
                        socket = sslSocket;
                        session = sslSocket.getSession();
                    } else {
                        // A plain-text connection has no session, so the security level below
                        // becomes NONE.
                        session = null;
                    }
                    // Disables Nagle's algorithm so small frames are sent without waiting to be
                    // batched.
                    socket.setTcpNoDelay(true);
                    // Swaps the empty reader for one over the socket, so the finally block reads
                    // the live stream; the sink side then goes to the buffered writer in arg.
                    reader = Streams.buffer(Streams.sourceOf(socket));
                    ((BufferedSocketSink) this.arg).becomeConnected(Streams.sinkOf(socket), socket);
                    SocketTransport connected = (SocketTransport) this.extra;
                    PropertyBag attributes = connected.attributes;
                    // Copies the existing attributes and adds remote and local address, the
                    // session and a security level: PRIVACY_AND_INTEGRITY with TLS, NONE without.
                    ValueHolder builder = new ValueHolder(attributes);
                    builder.put(TransportKeys.REMOTE_ADDRESS, socket.getRemoteSocketAddress());
                    builder.put(TransportKeys.LOCAL_ADDRESS, socket.getLocalSocketAddress());
                    builder.put(TransportKeys.SSL_SESSION, session);
                    builder.put(SecurityKeys.SECURITY_LEVEL,
                            session == null ? SecurityLevel.NONE : SecurityLevel.PRIVACY_AND_INTEGRITY);
                    connected.attributes = builder.build();
                } catch (StatusException e) {
                    ((SocketTransport) this.extra).onError(0, ErrorCode.INTERNAL_ERROR, e.a);
                    return;
                } catch (Exception e) {
                    ((SocketTransport) this.extra).onException(e);
                    return;
                } finally {
                    // The frame handler is set up on every path, reading the connected stream when there is one.
                    SocketTransport current = (SocketTransport) this.extra;
                    current.frameHandler = new io.grpc.okhttp.c(current, new FrameReader(reader));
                }
                // Reached only when no exception was thrown, so socket is set; the checks run
                // while holding the transport lock.
                synchronized (((SocketTransport) this.extra).lock) {
                    Socket checkedSocket = Preconditions.checkNotNull(socket, "socket");
                    if (session != null) {
                        SecurityInfo securityInfo = Preconditions.checkNotNull(new SecurityInfo(session));
                    }
                }
                return;
            }
            default: {
                DetectionBalancer balancer = (DetectionBalancer) this.extra;
                // A single timestamp from the balancer's clock; every algorithm and the unmark
                // test below use this same value.
                balancer.detectionTime = balancer.clock.now();
                // Zeroes the inactive pair of counters and swaps it with the active pair, so new
                // counts go into cleared counters while the counts gathered so far move to the
                // inactive slot.
                for (AddressTracker tracker : (Collection<AddressTracker>) ((DetectionBalancer) this.extra).trackers.map.values()) {
                    ValueHolder inactive = tracker.inactiveCounter;
                    ((AtomicLong) inactive.first).set(0L);
                    ((AtomicLong) inactive.second).set(0L);
                    ValueHolder active = tracker.activeCounter;
                    tracker.activeCounter = tracker.inactiveCounter;
                    tracker.inactiveCounter = active;
                }
                DetectionConfig config = (DetectionConfig) this.owner;
                ChannelLog log = (ChannelLog) this.arg;
                ImmutableList.Builder builder = ImmutableList.builder();
                // Builds up to two algorithms, one per configured policy, each with the config and
                // log; the third argument is 1 for the primary and 0 for the secondary.
                if (config.primaryPolicy != null) {
                    builder.add(new PolicyAlgorithm(config, log, 1));
                }
                if (config.secondaryPolicy != null) {
                    builder.add(new PolicyAlgorithm(config, log, 0));
                }
                ImmutableList list = builder.build();
                int size = list.size();
                int i = 0;
                // Applies each algorithm in list order to all trackers at the same detection time.
                while (i < size) {
                    Object o = list.get(i);
                    i++;
                    DetectionAlgorithm algorithm = (DetectionAlgorithm) o;
                    DetectionBalancer current = (DetectionBalancer) this.extra;
                    algorithm.apply(current.trackers, current.detectionTime);
                }
                DetectionBalancer current = (DetectionBalancer) this.extra;
                TrackerMap trackers = current.trackers;
                Long detectionTime = current.detectionTime;
                for (AddressTracker tracker : (Collection<AddressTracker>) trackers.map.values()) {
                    // An unmarked tracker's multiplier drops by one but never below zero, e.g. 3
                    // becomes 2 and 0 stays 0.
                    if (!tracker.isMarked()) {
                        int multiplier = tracker.multiplier;
                        if (multiplier == 0) {
                            multiplier = 0;
                        } else {
                            multiplier--;
                        }
                        tracker.multiplier = multiplier;
                    }
                    // A marked tracker is unmarked once now exceeds markedAt plus base interval
                    // times multiplier, capped at the larger of base and max interval. E.g. base
                    // 10, max 30, multiplier 5, markedAt 100: min(50, 30) is 30, so unmarking
                    // happens when now passes 130.
                    if (tracker.isMarked()) {
                        long now = detectionTime;
                        long max = Math.max(tracker.config.baseInterval.longValue(), tracker.config.maxInterval.longValue());
                        long markedAt = tracker.markedAt;
                        if (now > Math.min(tracker.config.baseInterval.longValue() * tracker.multiplier, max) + markedAt) {
                            tracker.unmark();
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final String toString() {
        // Only kind 4 gets a custom label: the wrapped task's own text plus the scheduling-context
        // note; other kinds use Object's default.
        if (this.kind != 4) {
            return super.toString();
        }
        return this.owner.toString() + "(scheduled in SynchronizationContext)";
    }

    /**
     * Fixes kind 2 and places the tagged value in extra and the listener in arg, as that branch
     * expects.
     */
    public BillingRunnable(BillingConnection connection, TaggedValue taggedValue, ResultListener listener) {
        this.kind = 2;
        this.owner = connection;
        this.extra = taggedValue;
        this.arg = listener;
    }
}
