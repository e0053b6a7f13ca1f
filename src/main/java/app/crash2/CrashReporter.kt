/*
 * Acts as a thread's uncaught exception handler: it walks the exception and its causes, sends one
 * crash report for the whole exception as soon as any stack frame passes the crash filter, and
 * then always passes the exception on to the handler it was given. Each frame goes through the
 * filter, and the report is sent at most once.
 */
package app.crash2

import app.crash.CrashDispatcher
import app.crash.FrameFilter
import app.crashlog.CrashLogger
import com.facebook.internal.instrument.InstrumentData.Type

class CrashReporter(val defaultHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        var throwable: Throwable? = ex
        var lastCause: Throwable? = null
        // Walk the cause chain and report once on the first matching frame.
        outer@ while (throwable != null && throwable !== lastCause) {
            for (element in throwable.stackTrace) {
                if (FrameFilter.isCrashFrame(element)) {
                    CrashDispatcher.dispatch(ex)
                    CrashLogger.create(ex, Type.CrashReport).send()
                    break@outer
                }
            }
            // Remembering the previous throwable ends the walk when a cause refers to itself; the
            // report always carries the outer ex, not the matching cause.
            lastCause = throwable
            throwable = throwable.cause
        }
        // This runs whether or not a report was sent, so the previous handler still sees every
        // crash.
        defaultHandler?.uncaughtException(thread, ex)
    }

    companion object {
        @JvmField
        var instance: CrashReporter? = null
    }
}
