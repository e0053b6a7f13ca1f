/*
 * Updates one side of a latest-value combiner for two sources that share ready flags, value
 * holders and a single MediatorLiveData. Each call stores the value and marks this side ready.
 * When the other side is also ready, it emits a Pair and clears both flags, so the next pair needs
 * a new value from each side. Kind 0 puts this side's value first; any other kind puts it second.
 * Null values throw NullPointerException when a pair is built.
 */
package app.combine

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

class CombineLatestObserver(
    val thisReady: Ref.BooleanRef,
    val thisValue: Ref.ObjectRef<Any?>,
    val otherReady: Ref.BooleanRef,
    val result: MediatorLiveData<Pair<Any?, Any?>>,
    val otherValue: Ref.ObjectRef<Any?>,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                thisReady.element = true
                thisValue.element = value

                if (otherReady.element) {
                    result.value = Pair(value!!, otherValue.element!!)

                    thisReady.element = false
                    otherReady.element = false
                }
            }
            else -> {
                thisReady.element = true
                thisValue.element = value

                if (otherReady.element) {
                    result.value = Pair(otherValue.element!!, thisValue.element!!)

                    otherReady.element = false
                    thisReady.element = false
                }
            }
        }

    }
}
