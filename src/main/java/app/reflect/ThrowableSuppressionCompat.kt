/*
 * Looks up Throwable.addSuppressed through reflection once, on first access to this object, so
 * callers can invoke it where it exists and skip it where it does not.
 */
package app.reflect

import java.lang.reflect.Method

internal object ThrowableSuppressionCompat {
    // Throwable.addSuppressed(Throwable), or null when the runtime does not provide it
    @JvmField
    val addSuppressed: Method?

    init {
        val methods = Throwable::class.java.methods
        // A match needs exactly one parameter of type Throwable.
        addSuppressed = methods.firstOrNull { method ->
            method.name == "addSuppressed" && method.parameterTypes.singleOrNull() == Throwable::class.java
        }
        // The result of this lookup is not used
        for (method in methods) {
            if (method.name == "getSuppressed") {
                break
            }
        }
    }
}
