/*
 * Base for coroutine dispatchers: each instance is itself a context element stored under the
 * ContinuationInterceptor key, so adding a dispatcher to a context makes it the interceptor.
 * Subclasses supply dispatch, and yields go through dispatch by default. get and minusKey let a
 * lookup or removal by either ContinuationInterceptor or a matching ContextKey reach this element.
 */
package coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public abstract class CoroutineDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    public companion object Key : ContextKey(ContinuationInterceptor, { it as? CoroutineDispatcher })

    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    public open fun dispatchYield(context: CoroutineContext, block: Runnable) =
        dispatch(context, block)

    /**
     * Every dispatcher except a DirectDispatcher reports that dispatch is needed.
     */
    public open fun isDispatchNeeded(context: CoroutineContext): Boolean = this !is DirectDispatcher

    // A context key matches when it is this element's key or has it as its base key
    @Suppress("UNCHECKED_CAST")
    final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = when (key) {
        is ContextKey ->
            if (this.key !== key && key.baseKey !== this.key) null
            else key.tryCast(this) as E?
        ContinuationInterceptor -> this as E
        else -> null
    }

    /**
     * Removal by a ContextKey empties the context only when the key matches and tryCast accepts
     * this element; otherwise the element stays.
     */
    final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = when (key) {
        is ContextKey ->
            if ((this.key === key || key.baseKey === this.key) && key.tryCast(this) != null) EmptyCoroutineContext
            else this
        ContinuationInterceptor -> EmptyCoroutineContext
        else -> this
    }

    override fun toString() = "${javaClass.simpleName}@${DebugUtils.hexAddress(this)}"
}
