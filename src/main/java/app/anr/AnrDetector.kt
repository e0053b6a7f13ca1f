/*
 * Checks the system's list of processes in an error state for an entry with this app's own uid
 * marked not responding. When it finds one, it captures the main thread's current stack as a JSON
 * array of frame strings. The trace is sent through a FileReader task only if it differs from the
 * last one sent and the main thread is still blocked. Any throwable goes to CrashGuard, and the
 * whole check is skipped while CrashGuard has this object disabled.
 */
package app.anr

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import app.dispatch2.SerialQueue
import common.AppUtils
import guard.CrashGuard
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import org.json.JSONArray
import report.FileReader

object AnrDetector {
    /**
     * Last trace that was sent, so the same blocked stack is reported only once in a row.
     */
    var lastStackTrace: String = ""
    val queue = SerialQueue(2)
    val appUid = Process.myUid()
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    fun reportAnr(manager: ActivityManager) {
        if (CrashGuard.isDisabled(AnrDetector::class.java)) return
        try {
            // The list is null when no process is in an error state, and the elvis return then
            // ends the whole check.
            for (info in manager.processesInErrorState ?: return) {
                if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    if (info.uid == appUid) {
                        val mainThread = Looper.getMainLooper().thread
                        val stackTrace = mainThread.stackTrace
                        val jsonArray = JSONArray()
                        for (file in stackTrace) {
                            jsonArray.put(file.toString())
                        }
                        val trace = jsonArray.toString()
                        if (trace != lastStackTrace && AppUtils.isThreadBlocked(mainThread)) {
                            lastStackTrace = trace
                            val file = FileReader.newTask(info.shortMsg, trace)
                            file.send()
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            CrashGuard.recordCrash(t, AnrDetector::class.java)
        }
    }
}
