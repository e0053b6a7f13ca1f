/*
 * Adapts a one-argument function to a LiveData Observer. kind selects which callback type the
 * function is cast to when a value arrives. equals and hashCode delegate to the wrapped function,
 * so two adapters around the same function compare equal. This lets code that looks observers up
 * by equality match either one. The kind of this R8-merged class for MainActivityCallback, which
 * no built caller makes, is in FunctionObserverKinds.
 */
package app.collection

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

import ui.purchase.MainActivityListener
import home.ListUpdateCallback

/**
 * kind must match the runtime type of function: 0 for CollectionCallback, 1 for
 * MainActivityListener, and anything else (2) for ListUpdateCallback. A mismatch throws on first
 * use.
 */
class FunctionObserver(
    val function: Function1<*, *>,
    val kind: Int
) : Observer<Any?>, FunctionAdapter {

    /**
     * Always returns function itself; the cast only checks its type.
     */
    override fun getFunctionDelegate(): Function1<*, *> = when (kind) {
        0 -> function as CollectionCallback
        1 -> function as MainActivityListener
        else -> function as ListUpdateCallback
    }

    /**
     * The changed value is passed to the callback unchanged, including null.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (function as CollectionCallback).invoke(value)
            1 -> (function as MainActivityListener).invoke(value)
            else -> (function as ListUpdateCallback).invoke(value)
        }
    }

    /**
     * Another object is equal only if it is both an Observer and a FunctionAdapter whose delegate
     * equals this function. Example: two FunctionObservers built over the same callback instance
     * with kind 0 are equal.
     */
    override fun equals(other: Any?): Boolean = when (kind) {
        0 -> {
            if (other !is Observer<*> || other !is FunctionAdapter) false
            else (function as CollectionCallback) == other.getFunctionDelegate()
        }
        1 -> {
            if (other !is Observer<*> || other !is FunctionAdapter) false
            else (function as MainActivityListener) == other.getFunctionDelegate()
        }
        else -> {
            if (other !is Observer<*> || other !is FunctionAdapter) false
            else (function as ListUpdateCallback) == other.getFunctionDelegate()
        }
    }

    /**
     * Uses the function's hash, which stays consistent with equals comparing delegates.
     */
    override fun hashCode(): Int = when (kind) {
        0 -> (function as CollectionCallback).hashCode()
        1 -> (function as MainActivityListener).hashCode()
        else -> (function as ListUpdateCallback).hashCode()
    }
}
