/*
 * Atomic operation that stands in an affected node's next pointer: prepare fails unless
 * parentJob's state is still handle, and complete then replaces itself with node on success or
 * with next on failure.
 */
package app.coroutines

import app.atomic.AtomicMarkers
import app.atomic.AtomicOperation
import app.common.Symbol

/**
 * Links [node] after the affected node only while [parentJob]'s state is still [handle].
 */
class RemoveNodeOp(
    val node: JobListNode, val parentJob: kotlinx.coroutines.h,
    val handle: IncompleteState
) : AtomicOperation() {
    var next: StateList? =
        null
    override fun prepare(affected: Any): Symbol? =
        if (parentJob.A() === handle) null else AtomicMarkers.FAILED
    override fun complete(affected: Any, failure: Any?) {
        val affectedNode = affected as kotlinx.coroutines.internal.a
        val success = failure == null
        val update: kotlinx.coroutines.internal.a? = if (success) node else next
        // On failure with next still null, the pointer is left holding this operation.
        if (update == null) return
        val nextUpdater = kotlinx.coroutines.internal.a.a_2
        do {
            if (nextUpdater.compareAndSet(affectedNode, this, update)) {
                // The success path relies on next having been set, since e is called with next!!
                // right after node is linked.
                if (success) node.e(next!!)
                return
            }
        } while (nextUpdater.get(affectedNode) === this)
    }
}
