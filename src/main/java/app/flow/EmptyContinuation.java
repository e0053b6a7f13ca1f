package app.flow;

import kotlin.coroutines.EmptyCoroutineContext;

import r4.d_2;
import r4.i;

/**
 * Shared singleton whose context is always the empty coroutine context.
 */
public final class EmptyContinuation implements d_2 {
    public static final EmptyContinuation instance = new EmptyContinuation();
    public static final EmptyCoroutineContext emptyContext = EmptyCoroutineContext.a;

    @Override // r4.d_2
    public final i getContext() {
        return emptyContext;
    }

    // Results are ignored.
    @Override // r4.d_2
    public final void resumeWith(Object obj) {
    }
}
