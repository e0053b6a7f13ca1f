/*
 * Runnable that carries five untyped slots and casts them by kind for one of two static calls.
 * Kind 0 treats them as tracer, task name, action callback, live data and completer for
 * OperationKt.b. Any other kind treats them as a Firestore client, a task completion source, an
 * Android context, a component provider and a gRPC metadata provider for FirestoreClient.t.
 */
package androidx.work;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;

import app.functions.ActionCallback;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.core.ComponentProvider;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.remote.GrpcMetadataProvider;

public final class d_2 implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object taskId;
    public final Object callback;
    public final Object liveData;
    public final Object completer;

    /**
     * Nothing is checked here; an object of the wrong type for its slot fails with a
     * ClassCastException only when run casts it.
     */
    public d_2(Object owner, Object taskId, Object callback, Object liveData, Object completer, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.taskId = taskId;
        this.callback = callback;
        this.liveData = liveData;
        this.completer = completer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Tracer tracer = (Tracer) this.owner;
                ActionCallback callback = (ActionCallback) this.callback;
                OperationKt.b(tracer, (String) this.taskId, callback, (MutableLiveData) this.liveData, (CallbackToFutureAdapter.Completer) this.completer);
                return;
            default:
                FirestoreClient.t((FirestoreClient) this.owner, (TaskCompletionSource) this.taskId, (Context) this.callback, (ComponentProvider) this.liveData, (GrpcMetadataProvider) this.completer);
                return;
        }
    }
}
