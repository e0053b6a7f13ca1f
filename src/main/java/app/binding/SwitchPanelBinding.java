/*
 * Holds a ConstraintLayout root with three FrameLayouts and a SwitchCompat. The typed fields let
 * callers read or set the switch's checked state directly instead of looking it up by ID. All five
 * fields are final and set only in the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SwitchPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final FrameLayout frameLayout2;

    @NonNull
    public final FrameLayout frameLayout3;

    @NonNull
    public final SwitchCompat switchControl;

    /**
     * The three FrameLayout arguments share a type, so their order alone decides which field gets
     * which view.
     */
    public SwitchPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull FrameLayout frameLayout, @NonNull FrameLayout frameLayout2, @NonNull FrameLayout frameLayout3, @NonNull SwitchCompat switchControl) {
        this.rootLayout = rootLayout;
        this.frameLayout = frameLayout;
        this.frameLayout2 = frameLayout2;
        this.frameLayout3 = frameLayout3;
        this.switchControl = switchControl;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
