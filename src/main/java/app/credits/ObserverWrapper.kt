/*
 * Adapts a one-argument function (a numbered callback such as MainActivityListener, ResultHandler
 * or SheetSubscriptionCallback) to a LiveData Observer; each change is passed on unchanged. kind
 * names the call site's callback family and changes nothing here. Two wrappers of an equal
 * function are equal, as with FunctionObserver.
 */
package app.credits

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper(val function: Function1<*, *>, val kind: Int) : Observer<Any?>, FunctionAdapter {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        (function as (Any?) -> Any?).invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate

    override fun hashCode(): Int = function.hashCode()
}
