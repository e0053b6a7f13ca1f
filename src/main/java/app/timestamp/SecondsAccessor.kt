/*
 * Wraps Timestamp's seconds getter in a single shared property-reference instance.
 */
package app.timestamp

import com.google.firebase.Timestamp

class SecondsAccessor(owner: Class<*>, name: String, signature: String) :
    kotlin.jvm.internal.PropertyReference1Impl(owner, name, signature, 0) {
    /**
     * A receiver that is not a Timestamp makes this cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as Timestamp).seconds

    companion object {
        @JvmField
        val INSTANCE = SecondsAccessor(Timestamp::class.java, "seconds", "getSeconds()J")
    }
}
