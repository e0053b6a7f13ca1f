package q5

import kotlinx.coroutines.channels.BufferOverflow
import p5.a0_2

/**
 * Flow holding a running count; [v] adds a delta to its latest value.
 */
class l_2(replay: Int, bufferCapacity: Int, overflow: BufferOverflow) :
    kotlinx.coroutines.flow.i(replay, bufferCapacity, overflow), a0_2 {

    // Latest value in the buffer
    override fun getValue(): Any? {
        synchronized(this) {
            val buffer = i!!
            // The newest element's index is masked with size - 1 to wrap, which requires a
            // power-of-two buffer size.
            return (buffer[(j_2 + (o() + m - j_2).toInt() - 1L).toInt() and (buffer.size - 1)] as Number).toInt()
        }
    }

    fun v(delta: Int) {
        synchronized(this) {
            val buffer = i!!
            // Reading and writing under one lock keeps concurrent deltas from being lost.
            a((buffer[(j_2 + (o() + m - j_2).toInt() - 1L).toInt() and (buffer.size - 1)] as Number).toInt() + delta)
        }
    }
}
