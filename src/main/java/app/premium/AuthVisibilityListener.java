/*
 * Click listener for PremiumFragment2. Index 0 calls setPlanSelected(true) and any other index
 * calls setPlanSelected(false), so one class backs both choices.
 */
package app.premium;

import android.view.View;

public final class AuthVisibilityListener implements View.OnClickListener {
    public final int caseIndex;

    public final PremiumFragment2 owner;

    public AuthVisibilityListener(PremiumFragment2 premiumFragment2, int i) {
        this.caseIndex = i;
        this.owner = premiumFragment2;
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
