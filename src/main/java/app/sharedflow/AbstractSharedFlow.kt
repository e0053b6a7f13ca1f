/*
 * Tracks collector slots under the object's own monitor. allocateSlot doubles the array when it is
 * full and scans circularly from nextIndex for a slot whose tryAllocate succeeds. freeSlot
 * releases a slot and resumes the continuations that release returns. Counter updates and
 * resumptions run after the lock is dropped, and subscriptionCount lazily creates the counter
 * flow, seeded with the current slot count.
 */
package app.sharedflow

import kotlinx.coroutines.flow.StateFlow
import kotlin.Result
import kotlin.coroutines.Continuation

/**
 * Keeps the slots of a shared flow's collectors and a lazily created flow of their count.
 */
abstract class AbstractSharedFlow<S : AbstractSlot<*>> {
    // guarded by this
    var slots: Array<S?>? = null // allocated when needed
    var nextIndex = 0 // index where the next slot search starts
    var slotsCount = 0 // current number of allocated slots

    // created on first access to subscriptionCount
    var subscriptionCountFlow: SubscriptionCountFlow? = null

    @Suppress("UNCHECKED_CAST")
    fun allocateSlot(): S {
        val subscriptionCount: SubscriptionCountFlow?
        val slot = synchronized(this) {
            val slots = when (val current = this.slots) {
                null -> newSlotArray().also { this.slots = it }
                else -> if (slotsCount >= current.size) {
                    // When every slot is taken the array doubles, say from 2 to 4 entries; the new
                    // entries are null and get a slot created when the scan first reaches them.
                    current.copyOf(2 * current.size).also { this.slots = it }
                } else {
                    current
                }
            }
            var index = nextIndex
            var res: S
            do {
                res = slots[index] ?: createSlot().also { slots[index] = it }
                index++
                if (index >= slots.size) index = 0
            } while (!(res as AbstractSlot<Any>).tryAllocate(this))
            // The next search starts just past the slot taken, wrapping to 0 at the end of the
            // array.
            nextIndex = index
            slotsCount++
            subscriptionCount = this.subscriptionCountFlow
            res
        }
        if(subscriptionCount != null) subscriptionCount.increment(1)
        return slot
    }

    @Suppress("UNCHECKED_CAST")
    fun freeSlot(slot: S) {
        val subscriptionCount: SubscriptionCountFlow?
        val resumes: Array<Continuation<Unit>?>
        synchronized(this) {
            slotsCount--
            subscriptionCount = this.subscriptionCountFlow
            // With no slots left in use, the search restarts from index 0.
            if(slotsCount == 0) {
                nextIndex = 0
            }
            resumes = (slot as AbstractSlot<Any>).release(this)
        }
        for( cont in resumes){
            cont?.resumeWith(Result.success(Unit))
        }
        if(subscriptionCount != null) subscriptionCount.increment(-1)
    }

    abstract fun createSlot(): S
    abstract fun newSlotArray(): Array<S?>

    val subscriptionCount: StateFlow<Int>
        get() = synchronized(this) {
            // The flow is seeded and stored under the same lock that allocateSlot and freeSlot
            // hold when they read this field, so each later change reaches it through increment.
            subscriptionCountFlow ?: SubscriptionCountFlow(slotsCount).also {
                subscriptionCountFlow = it
            }
        }
}
