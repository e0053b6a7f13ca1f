/*
 * Finds Throwable's public addSuppressed method that takes one Throwable, and its getSuppressed
 * method, by reflection once. Either is null when the runtime lacks it.
 */
package app.reflect

import java.lang.reflect.Method

internal object ThrowableReflection {
    val addSuppressedMethod: Method?
    val getSuppressedMethod: Method?

    init {
        val throwableMethods = Throwable::class.java.methods
        addSuppressedMethod = throwableMethods.find {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }
        getSuppressedMethod = throwableMethods.find {
            it.name == "getSuppressed"
        }
    }

}
