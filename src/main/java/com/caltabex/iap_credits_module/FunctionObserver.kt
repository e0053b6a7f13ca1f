/*
 * A LiveData Observer that wraps a Kotlin lambda. Its equality and hash follow the wrapped
 * function, so two wrappers around the same lambda count as one observer.
 */
package com.caltabex.iap_credits_module

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val callback: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = callback

    override fun onChanged(t: T) {
        callback(t)
    }

    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && callback == other.getFunctionDelegate()

    override fun hashCode(): Int {
        return callback.hashCode()
    }
}
