/*
 * Pairs each value received here with the latest value from a partner that shares the same Ref
 * holders, and emits the pair through output once both sides have produced a value. featureFlags
 * decides which side comes first in the pair.
 */
package app.flow

import androidx.lifecycle.e0_2
import app.callback.ConfigRepository
import app.util3.ValuePair
import kotlin.jvm.internal.Ref

class CombiningCollector(
    private val firstSet: Ref.BooleanRef,
    private val firstValue: Ref.ObjectRef<Any?>,
    private val secondSet: Ref.BooleanRef,
    private val output: e0_2<ValuePair<Any, Any>>,
    private val secondValue: Ref.ObjectRef<Any?>,
    val featureFlags: Int
) : ConfigRepository {
    override fun invoke(p1: Any?): Any? {
        // With 0, the incoming value goes first; with any other value it goes second. For example,
        // p1 = 5 and a stored 7 give (5, 7) or (7, 5).
        when (featureFlags) {
            0 -> {
                firstSet.element = true
                firstValue.element = p1
                if (secondSet.element) {
                    output.j(ValuePair(p1!!, secondValue.element!!))
                    // Clearing both flags means each side must deliver a fresh value before the
                    // next pair, while the stored values stay in place.
                    secondSet.element = false
                    firstSet.element = false
                }
            }
            else -> {
                firstSet.element = true
                firstValue.element = p1
                if (secondSet.element) {
                    output.j(ValuePair(secondValue.element!!, firstValue.element!!))
                    secondSet.element = false
                    firstSet.element = false
                }
            }
        }
        return Unit
    }
}
