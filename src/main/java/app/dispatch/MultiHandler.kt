/*
 * Completes the rating sheet's in-app review request: payload is the RateAppDialog. When the
 * request succeeded, the review flow is launched over the dialog's host activity, and the launch's
 * outcome goes to a SwitchHandler, which does nothing with it. The other callbacks of this R8-merged
 * class (media3 analytics, CameraX outputs, retry back-off, token refresh, a gzip JSON POST) are in
 * MultiHandlerKinds.
 */
package app.dispatch

import android.app.Activity
import app.ui.listeners.RateAppDialog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo

class MultiHandler(@JvmField val payload: Any?, @JvmField val kind: Int) : OnCompleteListener<ReviewInfo> {

    // OnCompleteListener
    override fun onComplete(task: Task<ReviewInfo>) {
        val dialog = payload as RateAppDialog
        // The review flow is launched only when the review request succeeded and the dialog holds
        // both a host activity and a review manager; otherwise the result is dropped without
        // error.
        if (task.isSuccessful) {
            val currentActivity: Activity? = dialog.hostActivity
            if (currentActivity != null) {
                val task2: Task<Void>? = dialog.reviewManager?.launchReviewFlow(currentActivity, task.result)
                if (task2 != null) {
                    // The launch result goes to a SwitchHandler of kind 12, whose onComplete has
                    // an empty body, so nothing follows the flow's outcome.
                    task2.addOnCompleteListener(SwitchHandler(12))
                }
            }
        }
    }
}
