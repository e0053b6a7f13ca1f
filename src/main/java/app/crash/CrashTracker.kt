/*
 * Records objects that crashed while tracking is enabled. It keeps them in a set with weak keys,
 * so they can still be garbage collected, and isTracked checks that set. When DebugConfig allows
 * crash reporting, the throwable is also dispatched and logged as CrashShield data.
 */
package app.crash

import app.core.AppContextHolder
import app.core.DebugConfig
import app.exceptions.CrashDispatcher
import app.instrument.CrashLogger
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap

object CrashTracker {
    val trackedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    var enabled = false

    fun recordCrash(crashedObject: Any, throwable: Throwable?) {
        // While disabled, nothing is recorded or reported.
        if (!enabled) return
        trackedObjects.add(crashedObject)

        val appContext = AppContextHolder

        if (DebugConfig.isCrashReportingEnabled()) {
            CrashDispatcher.dispatch(throwable)
            CrashLogger.log(throwable, InstrumentData.Type.CrashShield).report()
        }
    }

    fun isTracked(object_: Any): Boolean {
        return object_ in trackedObjects
    }
}
