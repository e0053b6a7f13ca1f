package app.flow;

import kotlinx.coroutines.flow.internal.ChildCancelledException;

import r4.i;
import r5.p_2;

/**
 * Only q changes; the constructor passes both arguments to p_2 unchanged.
 */
public final class ChildCancelAwareScope extends p_2 {
    public ChildCancelAwareScope(r4.d_2 continuation, i context) {
        super(continuation, context);
    }

    // A cancelled child counts as handled; any other cause goes on to m().
    @Override
    public final boolean q(Throwable th) {
        return th instanceof ChildCancelledException ? true : m(th);
    }
}
