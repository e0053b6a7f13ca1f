/*
 * Continuation wrapper that reports its own stored context instead of the wrapped continuation's,
 * while resumeWith passes every result straight on. getCallerFrame returns the wrapped
 * continuation when it also implements b_2, otherwise null.
 */
package app.flow;

import r4.d_2;
import r4.i;
import t4.b_2;

public final class DelegatingContinuation implements d_2, b_2 {
    public final d_2 continuation;
    public final i context;

    public DelegatingContinuation(d_2 continuation, i context) {
        this.continuation = continuation;
        this.context = context;
    }

    @Override // t4.b_2
    public final b_2 getCallerFrame() {
        d_2 continuation = this.continuation;
        // Only a wrapped continuation that also implements b_2 can be returned here; anything else
        // gives null.
        if (continuation instanceof b_2) {
            return (b_2) continuation;
        }
        return null;
    }

    @Override // r4.d_2
    public final i getContext() {
        return this.context;
    }

    @Override // r4.d_2
    public final void resumeWith(Object obj) {
        this.continuation.resumeWith(obj);
    }
}
