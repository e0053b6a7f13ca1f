/*
 * Adapts a plain (Any?) -> Unit function into a LiveData Observer. Equality and hash follow the
 * wrapped function, so two wrappers around the same function count as one observer.
 */
package app.generate

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionWrapper(private val delegate: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = delegate

    override fun onChanged(value: Any?) {
        delegate.invoke(value)
    }

    override fun equals(other: Any?): Boolean {

            return other is Observer<*> && other is FunctionAdapter &&
                    delegate == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {

            return delegate.hashCode()

    }
}
