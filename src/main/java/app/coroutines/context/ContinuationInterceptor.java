/*
 * A context element that can wrap continuations and later release the wrapped ones; the nested
 * InterceptorKey singleton is the key it is looked up by.
 */
package app.coroutines.context;

import kotlin.coroutines.CoroutineContext;

public interface ContinuationInterceptor extends CoroutineContext.Element {
    final class InterceptorKey implements CoroutineContext.Key<ContinuationInterceptor> {
        public static final InterceptorKey INSTANCE = new InterceptorKey();
    }

    public static final int defaultFlag = computeDefaultFlag();

    static int computeDefaultFlag() {
        return 0;
    }

    public abstract <T> Continuation2<T> interceptContinuation(Continuation2<? super T> continuation2);

    public abstract void releaseInterceptedContinuation(Continuation2<?> continuation);

}
