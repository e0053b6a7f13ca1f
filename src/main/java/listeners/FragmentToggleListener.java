/*
 * Forwards a switch or checkbox change to the subscription fragment, passing the checked state to
 * setPlanSelected unchanged, so checking passes true and unchecking passes false.
 */
package listeners;

import android.widget.CompoundButton;

import com.caltabex.welnodor.ui.subscriptions.SubscriptionFragment;

import runtime.NullChecks;

public final class FragmentToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SubscriptionFragment fragment;

    public FragmentToggleListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        SubscriptionFragment hostFragment = this.fragment;
        int defaultIndex = SubscriptionFragment.DEFAULT_INDEX;
        NullChecks.checkParameterNotNull(hostFragment, "this$0");
        hostFragment.setPlanSelected(value);
    }
}
