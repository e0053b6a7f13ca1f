/*
 * The kind of the R8-merged app.collection.FunctionObserver that no built caller makes: an
 * observer over a MainActivityCallback (any kind other than 0 to 2); the built MainActivity
 * observes its billing and Firestore streams with MainActivityCallback function references. Left
 * out of the build (left-out.txt).
 */
package app.collection

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

import ui.purchase.MainActivityCallback

class FunctionObserverKinds(
    val function: Function1<*, *>,
    val kind: Int
) : Observer<Any?>, FunctionAdapter {

    /**
     * Always returns function itself; the cast only checks its type.
     */
    override fun getFunctionDelegate(): Function1<*, *> = function as MainActivityCallback

    /**
     * The changed value is passed to the callback unchanged, including null.
     */
    override fun onChanged(value: Any?) {
        (function as MainActivityCallback).invoke(value)
    }

    /**
     * Another object is equal only if it is both an Observer and a FunctionAdapter whose delegate
     * equals this function.
     */
    override fun equals(other: Any?): Boolean =
        if (other !is Observer<*> || other !is FunctionAdapter) false
        else (function as MainActivityCallback) == other.getFunctionDelegate()

    /**
     * Uses the function's hash, which stays consistent with equals comparing delegates.
     */
    override fun hashCode(): Int = (function as MainActivityCallback).hashCode()
}
