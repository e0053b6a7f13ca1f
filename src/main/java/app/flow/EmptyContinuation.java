/*
 * Singleton continuation whose context is the empty coroutine context and whose resumeWith drops
 * every result.
 */
package app.flow;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class EmptyContinuation implements Continuation {
    /**
     * One shared instance is enough because the class keeps no state per call.
     */
    public static final EmptyContinuation instance = new EmptyContinuation();
    public static final EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;

    @Override // r4.d_2
    public final CoroutineContext getContext() {
        return emptyContext;
    }

    // Results are ignored.
    @Override // r4.d_2
    public final void resumeWith(Object obj) {
    }
}
