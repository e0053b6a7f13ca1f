/*
 * Context element, keyed by the shared elementKey, whose name is the same fixed string for every
 * instance; equality and hash depend only on that name, so any two instances compare equal.
 */
package coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

public class CoroutineName : AbstractCoroutineContextElement(elementKey) {
    @JvmField
    public val name: String = "Room Invalidation Tracker Refresh"

    public companion object {
        @JvmField
        public val elementKey: CoroutineContext.Key<CoroutineName> = object : CoroutineContext.Key<CoroutineName> {}
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CoroutineName)
            return false
        if (name != other.name)
            return false
        return true
    }

    override fun hashCode() = name.hashCode()
    override fun toString(): String {
        return "CoroutineName($name)"
    }
}
