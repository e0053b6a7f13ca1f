package app.coroutines.context;

import functions.Callback;

import kotlin.coroutines.CoroutineContext;

import support.Intrinsics;

public abstract class AbstractElementKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    public final Callback<CoroutineContext.Element, E> safeCast;
    public final CoroutineContext.Key<?> topmostKey;

    /**
     * The key is tied to a base key; safeCast is stored as given.
     */
    public AbstractElementKey(CoroutineContext.Key<B> key, Callback<? super CoroutineContext.Element, ? extends E> callback) {
        Intrinsics.checkNotNullParameter(key, "baseKey");
        Intrinsics.checkNotNullParameter(callback, "safeCast");
        // This cast only narrows generics and is not checked at runtime.
        this.safeCast = (Callback<CoroutineContext.Element, E>) callback;
        // Nested keys collapse to the same root, so a chain of AbstractElementKeys shares one
        // topmostKey.
        this.topmostKey = key instanceof AbstractElementKey ? ((AbstractElementKey)key).topmostKey : key;
    }
}
