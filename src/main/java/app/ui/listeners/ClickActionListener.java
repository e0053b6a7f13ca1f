/*
 * Handles clicks through one listener: the action number chosen at construction decides which type
 * the target is cast to and what runs. Action 0 closes a rating dialog and asks Play for an in-app
 * review; MultiHandler launches the review flow once the request succeeds. The other actions of
 * this R8-merged class (a date picker, media3 player settings and track menus, overflow animations,
 * a search field, a tap detector, password visibility) are in ClickActionListenerKinds. Each action
 * must be paired with a target of the matching type, because the cast happens only when a click
 * arrives.
 */
package app.ui.listeners;

import app.dispatch.MultiHandler;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Fixed per listener; any value other than 0 does nothing.
     */
    public final int action;
    public final Object target;

    public ClickActionListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                RateAppDialog rateAppDialog = (RateAppDialog) this.target;
                // The dialog is dismissed before the review request, whether or not a review
                // manager exists.
                rateAppDialog.dismiss();
                ReviewManager playReviewManager = rateAppDialog.getReviewManager();
                Task failedTask = null;
                if (playReviewManager != null) {
                    // Without the Play Store's review service the task fails at once; otherwise it
                    // completes once the service answers.
                    failedTask = playReviewManager.requestReviewFlow();
                }
                // A null review manager leaves the task null, so no listener is attached;
                // otherwise MultiHandler action 10 on the dialog runs on success and failure
                // alike.
                if (failedTask != null) {
                    failedTask.addOnCompleteListener(new MultiHandler(rateAppDialog, 10));
                }
                return;
        }
    }
}
