/*
 * Completion handler that disposes every handle in its array, in order, whatever the cause, null
 * included.
 */
package coroutines

class DisposeHandlersOnCancel(@JvmField val handles: Array<HandleNode>) : CompletionHandler {
    override fun invoke(cause: Throwable?) = dispose()
    fun dispose() {
        for (node in handles) node.handle.dispose()
    }
    override fun toString() = "DisposeHandlersOnCancel[$handles]"
}
