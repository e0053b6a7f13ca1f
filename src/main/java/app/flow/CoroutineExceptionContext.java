/*
 * Pairs a Throwable with another context and forwards fold, get, minusKey and plus straight to
 * that context, so lookups behave exactly as on it. The cause is only stored: none of these
 * methods reads it.
 */
package app.flow;

import b5.p_2;
import r4.g_2;
import r4.h;
import r4.i;

public final class CoroutineExceptionContext implements i {
    public final Throwable cause;

    public final i context;

    public CoroutineExceptionContext(Throwable cause, i context) {
        this.cause = cause;
        this.context = context;
    }

    @Override // r4.i
    public final Object fold(Object initial, p_2 operation) {
        return this.context.fold(initial, operation);
    }

    @Override // r4.i
    public final g_2 get(h key) {
        return this.context.get(key);
    }

    @Override // r4.i
    public final i minusKey(h key) {
        // minusKey and plus return the wrapped context's own result, so the context they produce
        // no longer carries the cause.
        return this.context.minusKey(key);
    }

    @Override // r4.i
    public final i plus(i other) {
        return this.context.plus(other);
    }
}
