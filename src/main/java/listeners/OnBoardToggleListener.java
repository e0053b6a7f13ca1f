/*
 * Forwards a compound button's checked state to the onboarding subscription fragment in inverted
 * form, the opposite of the plain subscription toggle.
 */
package listeners;

import android.widget.CompoundButton;

import com.caltabex.welnodor.ui.subscriptions.SubscriptionOnBoardFragment;

import runtime.NullChecks;

public final class OnBoardToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SubscriptionOnBoardFragment fragment;

    public OnBoardToggleListener(SubscriptionOnBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        SubscriptionOnBoardFragment hostFragment = this.fragment;
        int initial_state = SubscriptionOnBoardFragment.INITIAL_STATE;
        NullChecks.checkParameterNotNull(hostFragment, "this$0");
        // Checking the button calls setPlanSelected(false), and unchecking it calls
        // setPlanSelected(true).
        hostFragment.setPlanSelected(value != true);
    }
}
