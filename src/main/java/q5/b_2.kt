/*
 * Holds shared values and two static helpers for flow code: an empty continuation array, three
 * constants made by b0.a from names, one helper that fills defaulted arguments from a bit mask
 * before calling flow.c, and one that runs a block with a thread context set up before and
 * restored after.
 */
package q5

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow

abstract class b_2 {
    companion object {
        @JvmField
        val a_2: Array<r4.d_2?> = arrayOfNulls(0)

        @JvmField
        val b = b0.a("NULL")

        @JvmField
        val c = b0.a("UNINITIALIZED")

        @JvmField
        val d = b0.a("DONE")

        // Uses the default for every argument whose bit is set in mask.
        @JvmStatic
        fun a(flow: g_2, context: r4.i, capacity: Int, overflow: BufferOverflow, mask: Int): p5.d_2 {
            // Bits 1, 2 and 4 mark context, capacity and overflow as defaulted; mask 6 keeps the
            // given context but passes -3 and SUSPEND.
            return flow.c(
                if ((mask and 1) != 0) EmptyCoroutineContext else context,
                if ((mask and 2) != 0) -3 else capacity,
                if ((mask and 4) != 0) BufferOverflow.SUSPEND else overflow
            )
        }

        // Runs block with value in the given context, restoring the thread context afterwards.
        @JvmStatic
        fun b(
            context: r4.i,
            value: Any?,
            countOrElement: Any?,
            block: (Any?, Any?) -> Any?,
            completion: r4.d_2
        ): Any? {
            val oldState = kotlinx.coroutines.internal.b_2.c(context, countOrElement)
            val result: Any?
            try {
                val frame = k(completion, context)
                // The check of block by a.j decides between invoking it directly and going through
                // o4.j.U, with the same value and frame.
                result = if (!com.google.android.gms.internal.mlkit_vision_face_bundled.a.j(block)) {
                    o4.j.U(block, value, frame)
                } else {
                    block.invoke(value, frame)
                }
            } finally {
                // Restoring in finally puts the earlier state back even when block throws.
                kotlinx.coroutines.internal.b_2.a(context, oldState)
            }
            return result
        }
    }
}
