/*
 * Wraps a previous uncaught-exception handler. It walks the throwable and its cause chain, and at
 * the first stack frame accepted by `c_2.m` it passes the original throwable to `d_2.k` and to
 * `u_2.b` with `CrashReport`. The previous handler is then always called when present.
 */
package app.crash2

import w8.d_2
import wf.u_2
import x.c_2

class CrashReportHandler(val defaultHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        run {
            var e: Throwable? = throwable
            var e1: Throwable? = null
            // Stops at the end of the chain or at a throwable that is its own cause, which would
            // otherwise repeat forever.
            while ((e != null) && (e !== e1)) {
                for (element in e.stackTrace) {
                    if (c_2.m(element)) {
                        d_2.k(throwable)
                        u_2.b(throwable, d9.a_2.CrashReport).b()
                        return@run
                    }
                }
                e1 = e
                e = e.cause
            }
        }
        defaultHandler?.uncaughtException(thread, throwable)
    }

    companion object {
        var instance: CrashReportHandler? = null
    }
}
