/*
 * Runnable that passes a shared cancellation flag, a future completer and an action callback to
 * one of two static helpers on each run. The kind given at construction picks the helper: kind 0
 * calls ListenableFutureKt.a and every other value calls WorkerKt.a.
 */
package androidx.work;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.functions.ActionCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class b_2 implements Runnable {
    /**
     * Read on each run, and only 0 has a branch of its own, so any other number, negative ones
     * included, takes the WorkerKt path.
     */
    public final int kind;
    public final AtomicBoolean cancelled;
    public final CallbackToFutureAdapter.Completer completer;
    public final ActionCallback callback;

    public b_2(AtomicBoolean cancelled, CallbackToFutureAdapter.Completer completer, ActionCallback callback, int kind) {
        this.kind = kind;
        this.cancelled = cancelled;
        this.completer = completer;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ActionCallback callback = this.callback;
                ListenableFutureKt.a(this.cancelled, this.completer, callback);
                return;
            default:
                WorkerKt.a(this.cancelled, this.completer, this.callback);
                return;
        }
    }
}
