/*
 * Shared Runnable that dispatches on opcode: refresh a result fragment's updater, close a stream
 * quietly, execute a SwitchTask, attach click tracking to text views, or, for any other code, pass
 * a RequestTask's request to RequestHandler and deliver the result to its callback. target must
 * have the type its opcode expects, or the cast throws ClassCastException.
 */
package app.result

import android.app.Activity
import app.crash.CrashTracker
import app.io.StreamUtils
import app.logging.CrashLogger
import app.privacy.ViewFilter
import app.requests.RequestHandler
import app.requests.RequestTask
import app.tasks.SwitchTask
import app.viewevents.ClickTracking
import app.viewevents.ViewHierarchy
import app.viewevents.ViewTracker
import com.caltabex.welnodor.ui.result.ResultFragment
import java.io.ByteArrayInputStream

/**
 * Runnable dùng chung: [opcode] chọn hành động được thực hiện trên [target].
 */
class TaskRunnable(
    val target: Any,
    val opcode: Int
) : Runnable {

    override fun run() {
        when (opcode) {
            OP_REFRESH -> (target as ResultFragment).updater.update()
            OP_CLOSE_STREAM -> StreamUtils.closeQuietly(target as ByteArrayInputStream)
            OP_SWITCH -> (target as SwitchTask).execute()
            OP_EXTRACT_TEXT -> extractTextFromView(target as ViewTracker)
            else -> {
                // Any opcode outside 0 to 3 lands here, so target must then be a RequestTask.
                val task = target as RequestTask
                task.callback.onResult(RequestHandler.handle(task.request))
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────

    private fun extractTextFromView(task: ViewTracker) {
        // Does nothing once CrashTracker already lists ViewTracker.
        if (CrashTracker.isTracked(ViewTracker::class.java)) return
        try {
            val activityRef = task.activityRef
            // The activity reference is read twice; if either read returns null, no listener is
            // attached.
            val root = CrashLogger.getRootView(activityRef.get() as Activity?)
            val activity = activityRef.get() as Activity?
            if (root != null && activity != null) {
                val items = ViewHierarchy.collectViews(root)
                for (item in items) {
                    // Views that ViewFilter excludes are skipped before their text is read.
                    if (ViewFilter.isExcluded(item)) continue
                    val text = ViewHierarchy.getText(item)
                    // Chỉ gắn listener cho view có chữ, tối đa 300 ký tự
                    if (text.isNotEmpty() && text.length <= 300) {
                        ClickTracking.attach(item, root, activity.localClassName)
                    }
                }
            }
        } catch (ignored: Exception) {
        } catch (t: Throwable) {
            // Ordinary exceptions are dropped silently; only other throwables, such as errors, are
            // recorded against ViewTracker.
            CrashTracker.recordCrash(ViewTracker::class.java, t)
        }
    }

    companion object {
        /**
         * Codes 0 to 3 name the fixed actions, and every other value means a request task.
         */
        const val OP_REFRESH       = 0
        const val OP_CLOSE_STREAM  = 1
        const val OP_SWITCH        = 2
        const val OP_EXTRACT_TEXT  = 3
    }
}
