/*
 * Holds five untyped values and gives them two meanings. As a CallbackToFutureAdapter resolver, it
 * casts them to executor, tracer, name, action callback and live data and passes them with the
 * completer to OperationKt.a. As a Task continuation, it casts the same slots to a
 * ConfigFetchHandler, two tasks, a date and a map for ConfigFetchHandler.a. Which casts succeed
 * depends on what the creator stored, so each instance fits only one of the two roles.
 */
package androidx.work;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;

import app.functions.ActionCallback;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executor;

public final class c implements CallbackToFutureAdapter.Resolver, Continuation {
    public final Object executor;
    public final Object tracer;
    public final Object name;
    public final Object callback;
    public final Object liveData;

    public c(Object executor, Object tracer, Object name, Object callback, Object liveData) {
        this.executor = executor;
        this.tracer = tracer;
        this.name = name;
        this.callback = callback;
        this.liveData = liveData;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return OperationKt.a((Executor) this.executor, (Tracer) this.tracer, (String) this.name, (ActionCallback) this.callback, (MutableLiveData) this.liveData, completer);
    }

    @Override
    public Object then(Task task) {
        return ConfigFetchHandler.a((ConfigFetchHandler) this.executor, (Task) this.tracer, (Task) this.name, (Date) this.callback, (Map) this.liveData, task);
    }
}
