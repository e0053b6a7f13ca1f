package app.coroutines

import app.atomic.RemovedRef

/**
 * A node attached to a job; disposing it detaches it from that job.
 */
public abstract class JobListNode : kotlinx.coroutines.internal.a(), JobHandler, Disposable, IncompleteState {

    /**
     * A lone node always reports no list.
     */
    final override fun getList(): StateList? = null

    lateinit var job: kotlinx.coroutines.h

    final override val isActive: Boolean
        get() = true

    override val parent: ParentJob get() = job

    final override fun dispose() {
        val job = this.job
        // The state can change concurrently, so each pass rereads job.A() and acts on that.
        while (true) {
            val state = job.A()
            if (state !is JobListNode) {
                if (state is IncompleteState && state.getList() != null) {
                    // the node sits in the state's list: unlink it from its neighbours
                    while (true) {
                        val next = f()
                        // A RemovedRef successor or a self-link leaves nothing to unlink.
                        if (next is RemovedRef) return
                        if (next === this) return
                        val nextNode = next as kotlinx.coroutines.internal.a
                        val removedUpdater = kotlinx.coroutines.internal.a.c
                        // The RemovedRef is reused if nextNode already holds one. Otherwise it is
                        // created and stored there.
                        var removed = removedUpdater.get(nextNode) as RemovedRef?
                        if (removed == null) {
                            removed = RemovedRef(nextNode)
                            removedUpdater.set(nextNode, removed)
                        }
                        do {
                            val nextUpdater = kotlinx.coroutines.internal.a.a_2
                            // The CAS retries while next is unchanged. If another thread changed
                            // it, the outer loop reads the new successor.
                            if (nextUpdater.compareAndSet(this, next, removed)) {
                                nextNode.d()
                                return
                            }
                        } while (nextUpdater.get(this) === next)
                    }
                }
                return
            }
            if (state !== this) return // another node is the job's state
            // this node is the job's only state: reset it to the empty state
            val stateUpdater = kotlinx.coroutines.h.a_2
            val emptyState = CoroutineUtils.EMPTY_STATE
            do {
                // If the state changes before the CAS succeeds, the outer loop rereads it and
                // decides again.
                if (stateUpdater.compareAndSet(job, state, emptyState)) return
            } while (stateUpdater.get(job) === state)
        }
    }

    override fun toString(): String =
        "${this::class.java.simpleName}@${CoroutineUtils.hexAddress(this)}[job@${CoroutineUtils.hexAddress(job)}]"
}
