/*
 * Click listener for PremiumFragment. Index 0 calls setPlanSelected(true) and any other index
 * calls setPlanSelected(false), so one class backs both choices.
 */
package app.premium;

import android.view.View;

public final class PasswordVisibilityListener implements View.OnClickListener {
    public final int caseIndex;
    public final PremiumFragment owner;

    public PasswordVisibilityListener(PremiumFragment premiumFragment, int i) {
        this.caseIndex = i;
        this.owner = premiumFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0:
                this.owner.setPlanSelected(true);
                return;
            default:
                this.owner.setPlanSelected(false);
                return;
        }
    }
}
