/*
 * Click action for the save popup's buttons, chosen by kind: 0 only dismisses, 1 runs the save
 * listener, and any other value runs the share listener. Each listener gets Unit and runs before
 * the dismiss. A null listener is skipped, but the dialog still closes.
 */
package app.popup.save;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PopupButtonAction implements Function0<Object> {
    public final int kind;
    /**
     * Listeners are read from the dialog at click time, so ones assigned after binding are still
     * used.
     */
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
                Function1<Object, Unit> onSave = dialog.onSaveListener;
                if (onSave != null) {
                    onSave.invoke(unit);
                }
                dialog.dismiss();
                return unit;
            default:
                SavePopupDialog dialog2 = this.popup;
                Function1<Object, Unit> onShare = dialog2.onShareListener;
                if (onShare != null) {
                    onShare.invoke(unit);
                }
                dialog2.dismiss();
                return unit;
        }
    }
}
