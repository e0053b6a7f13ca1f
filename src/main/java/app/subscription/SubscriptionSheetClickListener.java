/*
 * Click handler shared by two bottom-sheet types. For caseIndex 0 or 1 it treats the fragment as a
 * SubscriptionFragment and calls selectPlan with true or false. For any other value it treats it
 * as a RateAppSheet: it dismisses the sheet, then, if the sheet has a review manager, requests a
 * review flow and attaches a completion listener built from the sheet and 14.
 */
package app.subscription;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.firestore.auth.b_2;
import com.caltabex.welnodor.ui.subscriptions.SubscriptionFragment;
import ui.feedback.RateAppSheet;

public final class SubscriptionSheetClickListener implements View.OnClickListener {
    // 0 and 1 pick a plan on SubscriptionFragment, any other value starts the review flow.
    public final int caseIndex;
    public final BottomSheetDialogFragment fragment;

    public SubscriptionSheetClickListener(BottomSheetDialogFragment bottomSheetDialogFragment, int i) {
        this.caseIndex = i;
        this.fragment = bottomSheetDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialogFragment bottomSheetDialogFragment = this.fragment;
        int i = this.caseIndex;
        // caseIndex decides the fragment's expected type, so each listener must be created with
        // the matching fragment.
        switch (i) {
            case 0:
                ((SubscriptionFragment) bottomSheetDialogFragment).selectPlan(true);
                return;
            case 1:
                ((SubscriptionFragment) bottomSheetDialogFragment).selectPlan(false);
                return;
            default:
                // Throws ClassCastException if the fragment is not a RateAppSheet while caseIndex
                // is neither 0 nor 1.
                RateAppSheet rateAppSheet = (RateAppSheet) bottomSheetDialogFragment;
                // The sheet is dismissed before the review request, so it closes even when no
                // request is made.
                rateAppSheet.dismiss();
                ReviewManager reviewManager = rateAppSheet.reviewManager;
                // A null reviewManager gives a null task, and no review is requested.
                Task requestReviewFlow = reviewManager != null ? reviewManager.requestReviewFlow() : null;
                if (requestReviewFlow != null) {
                    requestReviewFlow.addOnCompleteListener(new b_2(rateAppSheet, 14));
                    return;
                }
                return;
        }
    }
}
