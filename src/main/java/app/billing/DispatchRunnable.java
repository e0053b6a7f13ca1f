/*
 * Runnable that wraps one target object and performs a single deferred step on it, chosen by kind.
 * Kind 0 times out an async billing call, and kind 1 passes the target to a call on one of its own
 * fields. Kinds 2 to 14 advance call, channel, subchannel, resolver and retry-stream state. Kind
 * 15 flushes and closes a buffered socket sink, 16 doubles a limit, and 17 starts a transport's
 * frame handler. Kind 18 runs a task at background priority, and any other kind loops cleaning
 * enqueued references.
 */
package app.billing;

import android.os.Process;

import app.channel.AdjustableLimit;
import app.channel.BalancerHelper;
import app.channel.CallTracker;
import app.channel.ClosableTransport;
import app.channel.CommitTask;
import app.channel.DeferredTask;
import app.channel.DelayedCall;
import app.channel.DelayedListener;
import app.channel.DrainingCall;
import app.channel.LimitIncrease;
import app.channel.ManagedSubchannel;
import app.channel.PendingCall;
import app.channel.ReconnectTask;
import app.channel.ReferenceCleaner;
import app.channel.ResolverHolder;
import app.channel.RetryingStream;
import app.channel.StreamAttempt;
import app.channel.SubchannelCommand;
import app.channel.SubchannelWrapper;
import app.image.AddressResolver;
import app.image.CallStatus;
import app.image.StreamConfig;
import app.refs.TrackedReference;
import app.state.StateHolder;
import app.streams.ByteStore;
import app.streams.ByteWriter;
import app.transport.BufferedSocketSink;
import app.transport.SocketTransport;
import app.transport.TransportErrorHandler;

import app.billing.c;

import com.google.android.gms.internal.play_billing.zzie;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.net.Socket;
import java.util.Collection;
import java.util.logging.Level;

public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run; target is cast to the type that branch needs, so a mismatch fails
     * with ClassCastException.
     */
    public final int kind;

    public final Object target;

    public DispatchRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AsyncBillingCall billingCall = (AsyncBillingCall) this.target;
                c billingClient = billingCall.client;
                // Passes 0 to the client, records the timeout for the call's request with the
                // async-timeout reason, and only then completes the call with the timeout outcome.
                billingClient.o(0);
                zzie reason = zzie.EXECUTE_ASYNC_TIMEOUT;
                BillingOutcome timeout = BillingOutcomes.TIMEOUT;
                billingClient.n(billingCall.request, timeout, reason);
                billingCall.complete(timeout);
                return;
            case 1:
                com.bumptech.glide.n_2 glideTarget = (com.bumptech.glide.n_2) this.target;
                glideTarget.c.e(glideTarget);
                return;
            case 2:
                ((DelayedCall) this.target).delegate.halfClose();
                return;
            case 3:
                ((DelayedListener) this.target).listener.onReady();
                return;
            case 4:
                ((DrainingCall) this.target).stream.drain();
                return;
            case 5:
                ManagedSubchannel subchannel = (ManagedSubchannel) ((SubchannelTask) this.target).subchannel;
                ClosableTransport transport = subchannel.activeTransport;
                // Both transport references are cleared before shutdown, so the subchannel no
                // longer points at the transport being closed.
                subchannel.activeTransport = null;
                subchannel.pendingTransport = null;
                transport.shutdown(CallStatus.CLOSED.describe("InternalSubchannel closed transport due to address change"));
                return;
            case 6:
                ((io.grpc.internal.g_2) ((StateHolder) this.target).value).r();
                return;
            case 7:
                io.grpc.internal.g_2 helperChannel = ((BalancerHelper) this.target).channel;
                helperChannel.m.d();
                if (helperChannel.w) {
                    helperChannel.v.b();
                    return;
                }
                return;
            case 8:
                PendingCall pendingCall = (PendingCall) this.target;
                CallTracker tracker = pendingCall.owner;
                CallTracker callTracker = pendingCall.owner;
                Collection collection = tracker.channel.B;
                // A null collection means removal has nothing to do; once the last pending call is
                // removed, the collection is set to null, so later removals stop here.
                if (collection != null) {
                    collection.remove(pendingCall);
                    if (callTracker.channel.B.isEmpty()) {
                        io.grpc.internal.g_2 trackedChannel = callTracker.channel;
                        trackedChannel.a0.g(trackedChannel.C, false);
                        io.grpc.internal.g_2 clearedChannel = callTracker.channel;
                        clearedChannel.B = null;
                        if (clearedChannel.G.get()) {
                            callTracker.channel.F.e(io.grpc.internal.g_2.g0);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 9:
                ManagedSubchannel wrapped = ((SubchannelWrapper) this.target).subchannel;
                CallStatus shutdownStatus = io.grpc.internal.g_2.h0;
                // Shutdown is not done inline but queued on the subchannel's executor as command
                // kind 0 with the channel's shutdown status.
                wrapped.executor.execute(new SubchannelCommand(wrapped, shutdownStatus, 0));
                return;
            case 10:
                ReconnectTask reconnectTask = (ReconnectTask) this.target;
                // Clears the pending handle before deciding, and reconnects only while the timer
                // reports it is running.
                reconnectTask.pendingTask = null;
                if (reconnectTask.timer.isRunning()) {
                    reconnectTask.reconnect();
                    return;
                }
                return;
            case 11:
                ((AddressResolver) ((ResolverHolder) this.target).resolver).refresh();
                return;
            case 12:
                RetryingStream retryingStream = (RetryingStream) this.target;
                // A cancelled stream does not tell its listener it is ready.
                if (!retryingStream.cancelled) {
                    retryingStream.listener.onReady();
                    return;
                }
                return;
            case 13:
                CommitTask commitTask = (CommitTask) this.target;
                RetryingStream committedStream = commitTask.owner.stream;
                StreamAttempt attempt = commitTask.attempt;
                StreamConfig streamConfig = RetryingStream.STREAM_CONFIG;
                // Commits the given attempt as the stream's chosen attempt.
                committedStream.commit(attempt);
                return;
            case 14:
                ((DeferredTask) this.target).execute();
                return;
            case 15:
                // Shuts the sink down in three independent steps: flush buffered bytes, close the
                // writer, close the socket. Each step reports its own IOException to the
                // transport, and the next step still runs.
                BufferedSocketSink socketSink = (BufferedSocketSink) this.target;
                TransportErrorHandler errorHandler = socketSink.transport;
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    ByteWriter writer = socketSink.sink;
                    if (writer != null) {
                        ByteStore buffer = socketSink.buffer;
                        long size = buffer.size;
                        // Writes only when the buffer holds bytes; a null writer skips both the
                        // flush and the close.
                        if (size > 0L) {
                            writer.write(buffer, size);
                        }
                    }
                } catch (IOException e) {
                    ((SocketTransport) errorHandler).onException(e);
                }
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    ByteWriter writer = socketSink.sink;
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    ((SocketTransport) errorHandler).onException(e);
                }
                try {
                    Socket socket = socketSink.socket;
                    if (socket != null) {
                        socket.close();
                        return;
                    }
                    return;
                } catch (IOException e) {
                    ((SocketTransport) errorHandler).onException(e);
                    return;
                }
            case 16:
                LimitIncrease increase = (LimitIncrease) this.target;
                // Doubles the value, but if 2 times current overflows to a smaller number, current
                // is kept. E.g. 100 becomes 200, while anything above Long.MAX_VALUE / 2 stays as
                // it is.
                long current = increase.current;
                long doubled = 2 * current;
                if (current > doubled) {
                    doubled = current;
                }
                AdjustableLimit limit = increase.limit;
                // Updates only if no other thread changed the value since current was read; a lost
                // race skips both the update and the warning.
                if (limit.value.compareAndSet(current, doubled)) {
                    AdjustableLimit.LOGGER.log(Level.WARNING, "Increased {0} to {1}", new Object[]{limit.name, Long.valueOf(doubled)});
                    return;
                }
                return;
            case 17:
                SocketTransport socketTransport = (SocketTransport) this.target;
                // Starts the frame handler on the transport's executor, then under the lock lifts
                // the stream limit to Integer.MAX_VALUE and flushes.
                socketTransport.executor.execute(socketTransport.frameHandler);
                synchronized (((SocketTransport) this.target).lock) {
                    SocketTransport locked = (SocketTransport) this.target;
                    locked.streamLimit = Integer.MAX_VALUE;
                    locked.flush();
                }
                return;
            case 18:
                // Priority 10 is Android's background thread priority; it applies to the calling
                // thread, which then runs the target.
                Process.setThreadPriority(10);
                ((Runnable) this.target).run();
                return;
            default:
                ReferenceCleaner cleaner = (ReferenceCleaner) this.target;
                // Runs until interrupted; blocks on the queue and hands each dequeued reference to
                // the cleaner.
                while (true) {
                    try {
                        // remove blocks until a reference is enqueued; each is cast to
                        // TrackedReference before cleaning.
                        cleaner.clean((TrackedReference) ((ReferenceQueue) cleaner.queue).remove());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
        }
    }
}
