/*
 * Click handler that sets the onboarding fragment's plan selection, using a value fixed by
 * caseIndex when the listener is created.
 */
package app.subscription;

import android.view.View;

import com.caltabex.welnodor.ui.subscriptions.SubscriptionOnBoardFragment;

public final class SubscriptionOnBoardClickListener implements View.OnClickListener {
    // 0 selects the plan, any other value deselects it.
    public final int caseIndex;
    public final SubscriptionOnBoardFragment fragment;

    public SubscriptionOnBoardClickListener(SubscriptionOnBoardFragment subscriptionOnBoardFragment, int i) {
        this.caseIndex = i;
        this.fragment = subscriptionOnBoardFragment;
    }

    @Override
    public final void onClick(View view) {
        SubscriptionOnBoardFragment subscriptionOnBoardFragment = this.fragment;
        // Any non-zero caseIndex, not just 1, passes false; only 0 passes true.
        if (this.caseIndex != 0) {
            subscriptionOnBoardFragment.setPlanSelected(false);
        } else {
            subscriptionOnBoardFragment.setPlanSelected(true);
        }
    }
}
