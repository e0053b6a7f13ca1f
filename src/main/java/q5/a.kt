package q5

import kotlinx.coroutines.channels.BufferOverflow

/**
 * Pool of slots handed out to collectors, with an optional flow counting the taken slots.
 */
abstract class a {
    @JvmField
    var a: Array<c?>? = null

    @JvmField
    var b = 0

    @JvmField
    var c = 0

    @JvmField
    var d: l_2? = null

    // Takes a free slot, growing the slot array when it is full.
    fun d(): c {
        val slot: c
        val count: l_2?
        synchronized(this) {
            var slots = a
            if (slots == null) {
                slots = f()
                a = slots
            } else if (b >= slots.size) {
                // Capacity doubles only when every slot is taken (b counts taken slots), e.g. 4 to
                // 8.
                slots = slots.copyOf(slots.size * 2)
                a = slots
            }
            var index = c
            var current: c
            // The scan starts at c and wraps around, creating slot objects lazily until one
            // accepts this pool.
            do {
                val existing = slots[index]
                if (existing != null) {
                    current = existing
                } else {
                    current = e()
                    slots[index] = current
                }
                index++
                if (index >= slots.size) {
                    index = 0
                }
            } while (!current.a(this))
            c = index
            b++
            count = d
            slot = current
        }
        // The count is adjusted after leaving the lock, so the flow is never updated while the
        // pool is locked.
        count?.v(1)
        return slot
    }

    // Releases a slot and resumes the continuations it hands back.
    fun g(slot: c) {
        val count: l_2?
        val resumes: Array<r4.d_2?>
        synchronized(this) {
            b--
            count = d
            // Once no slot is taken, the next scan starts again from index 0.
            if (b == 0) {
                c = 0
            }
            resumes = slot.b(this)
        }
        // Continuations are resumed outside the lock.
        for (cont in resumes) {
            cont?.resumeWith(Result.success(Unit))
        }
        count?.v(-1)
    }

    // Flow of the number of taken slots, created on first use.
    fun h(): l_2 {
        synchronized(this) {
            var count = d
            if (count == null) {
                count = l_2(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST)
                // Seeded with the current taken count, so creating the flow late still reports the
                // right number.
                count.a(b)
                d = count
            }
            return count
        }
    }

    abstract fun e(): c

    abstract fun f(): Array<c?>
}
