/*
 * A single click-action class backs several popup entries. caseIndex, fixed at construction, picks
 * which CreateFragment action invoke runs. Every branch then dismisses the popup and returns
 * Unit.
 */
package app.filter.create;

import android.widget.PopupWindow;

import app.util.AppHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;


public final class DismissPopupAction implements Function0<Object> {
    public final int caseIndex;

    public final CreateFragment owner;

    public final PopupWindow popup;

    public DismissPopupAction(CreateFragment createFragment, PopupWindow popupWindow, int i) {
        this.caseIndex = i;
        this.owner = createFragment;
        this.popup = popupWindow;
    }

    @Override
    public final Object invoke() {
        // The action runs before dismiss, so if the action throws, the popup stays open.
        switch (this.caseIndex) {
            case 0:
                AppHelpers.shareApp(this.owner);
                this.popup.dismiss();
                break;
            case 1:
                AppHelpers.sendFeedbackEmail(this.owner);
                this.popup.dismiss();
                break;
            case 2:
                CreateFragment createFragment = this.owner;
                // Only this branch also passes the fragment's pickPhotoLauncher along with the
                // fragment.
                AppHelpers.openAppSettings(createFragment, createFragment.pickPhotoLauncher);
                this.popup.dismiss();
                break;
            case 3:
                this.owner.openPremium();
                this.popup.dismiss();
                break;
            // Any index outside 0 to 3 lands here and runs q0.
            default:
                this.owner.openSubscriptionPage();
                this.popup.dismiss();
                break;
        }
        return Unit.INSTANCE;
    }
}
