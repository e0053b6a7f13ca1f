package app.popup.save;

import app.result.ResultFragmentCallback;

import app.functions.ActionCallback;

import app.lang.Unit;

/**
 * kind 0 closes the dialog, 1 saves, and any other value shares.
 */
public final class PopupButtonAction implements ActionCallback {
    public final int kind;
    public final SavePopupDialog popup;

    public PopupButtonAction(SavePopupDialog savePopupDialog, int kind) {
        this.kind = kind;
        this.popup = savePopupDialog;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                this.popup.dismiss();
                return unit;
            case 1:
                SavePopupDialog dialog = this.popup;
                ResultFragmentCallback onSave = dialog.onSaveListener;
                // With no listener set, the button still dismisses the dialog. The listener runs
                // before dismiss(), while the dialog is still attached.
                if (onSave != null) {
                    onSave.invoke(unit);
                }
                dialog.dismiss();
                return unit;
            default:
                SavePopupDialog dialog2 = this.popup;
                ResultFragmentCallback onShare = dialog2.onShareListener;
                if (onShare != null) {
                    onShare.invoke(unit);
                }
                dialog2.dismiss();
                return unit;
        }
    }
}
