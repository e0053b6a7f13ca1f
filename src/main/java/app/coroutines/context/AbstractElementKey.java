/*
 * A context key tied to a base key, carrying a cast function for elements and the root of its key
 * chain.
 */
package app.coroutines.context;

import kotlin.jvm.functions.Function1;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractElementKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    public final Function1<CoroutineContext.Element, E> safeCast;
    public final CoroutineContext.Key<?> topmostKey;

    public AbstractElementKey(CoroutineContext.Key<B> key, Function1<? super CoroutineContext.Element, ? extends E> callback) {
        Intrinsics.checkNotNullParameter(key, "baseKey");
        Intrinsics.checkNotNullParameter(callback, "safeCast");
        this.safeCast = (Function1<CoroutineContext.Element, E>) callback;
        // Chains collapse to their root: a key built on B, which is itself built on root key A,
        // stores A rather than B.
        this.topmostKey = key instanceof AbstractElementKey ? ((AbstractElementKey)key).topmostKey : key;
    }
}
