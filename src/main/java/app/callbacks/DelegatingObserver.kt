package app.callbacks

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that hands every change to [delegate]; two such observers are equal when they wrap
 * an equal function.
 */
class DelegatingObserver<T>(val kind: Int, val delegate: (T) -> Unit) :
    Observer<T>,
    FunctionAdapter {
    override fun onChanged(value: T) = delegate(value)

    /**
     * Ignores kind: any Observer that is also a FunctionAdapter with an equal function delegate is
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                delegate == other.functionDelegate
    }

    /**
     * Hashes only the delegate, matching what equals compares.
     */
    override fun hashCode(): Int = delegate.hashCode()

    override val functionDelegate: Function<*> = delegate
}
