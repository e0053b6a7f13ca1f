package app.coroutines

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

class BlockingCoroutine(
    parentContext: CoroutineContext,
    val blockedThread: Thread,
    val eventLoop: EventLoop
) : BaseCoroutine(parentContext, true) {

    /** Wakes the blocked thread when completion happens on another thread. */
    override fun j(state: Any?) {
        val current = Thread.currentThread()
        // Unpark is skipped on the blocked thread itself, since that thread is already running.
        if (current != blockedThread) LockSupport.unpark(blockedThread)
    }
}
