/*
 * An OnCompleteListener tied to one RateDialog. When the task it is attached to succeeds and the
 * dialog has an Activity, it casts the task result to ReviewInfo and launches Google Play's in-app
 * review flow through the dialog's ReviewManager. It then invokes the dialog's callback. A failed
 * task or a null Activity ends the call with no effect.
 */
package app.feedback;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import a.a_2;
import v3.d_2;

// Starts the in-app review flow once the review request has finished.
public final class ReviewCompleteListener implements OnCompleteListener {

    public final RateDialog rateDialog;

    public ReviewCompleteListener(RateDialog rateDialog) {
        super();
        this.rateDialog = rateDialog;
    }

    public @Override void onComplete(Task task) {
        final RateDialog rateDialog = this.rateDialog;
        int defaultFlags = RateDialog.DEFAULT_FLAGS;
        // The callback runs as soon as launchReviewFlow returns its task, not when the flow
        // finishes. It also runs when reviewManager is null, provided activity is set.
        if (task.isSuccessful()) {
            Activity activity = rateDialog.activity;
            if (activity != null) {
                ReviewManager reviewManager = rateDialog.reviewManager;
                Task task2 = null;
                if (reviewManager != null) {
                    // getResult is cast to ReviewInfo, so this listener needs a task that yields
                    // one, such as requestReviewFlow; any other result type throws
                    // ClassCastException.
                    task2 = reviewManager.launchReviewFlow(activity, (ReviewInfo)(task.getResult()));
                }
                if (task2 != null) {
                   task2.addOnCompleteListener(a_2.a_5);
                }
                if (rateDialog.callback != null) {
                    rateDialog.callback.invoke(d_2.a);
                }
            }
        }
    }
}
