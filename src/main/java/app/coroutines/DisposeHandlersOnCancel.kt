/*
 * On cancel, disposes every handle in array order, whatever the cause, including null.
 */
package app.coroutines

class DisposeHandlersOnCancel(val handles: Array<out HandleNode>) : CancelHandler {
    override fun onCancel(cause: Throwable?) = disposeAll()

    fun disposeAll() {
        for (handle in handles) handle.handle.dispose()
    }

    override fun toString() = "DisposeHandlersOnCancel[$handles]"
}
