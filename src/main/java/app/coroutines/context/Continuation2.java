/*
 * A callback that receives a result and exposes the coroutine context it runs in.
 */
package app.coroutines.context;

import kotlin.coroutines.CoroutineContext;

public interface Continuation2<T> {
    public abstract void resumeWith(Object result);

    public abstract CoroutineContext getContext();
}
