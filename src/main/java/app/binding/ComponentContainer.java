/*
 * Keeps the popup's six views in final fields, each set once by the constructor and never
 * reassigned; getRoot exposes the root layout for the ViewBinding contract.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of popup_feedback: the three mood icons, the dimmed background and the popup card.
 */
public final class ComponentContainer implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView btnHappy;

    @NonNull
    public final ImageView btnNormal;

    @NonNull
    public final ImageView btnSad;

    /**
     * Plain View type, so the dim layer can be any view class.
     */
    @NonNull
    public final View layoutBg;

    @NonNull
    public final LinearLayout layoutPopup;

    public ComponentContainer(@NonNull ConstraintLayout rootLayout, @NonNull ImageView btnHappy,
            @NonNull ImageView btnNormal, @NonNull ImageView btnSad, @NonNull View layoutBg,
            @NonNull LinearLayout layoutPopup) {
        this.rootLayout = rootLayout;
        this.btnHappy = btnHappy;
        this.btnNormal = btnNormal;
        this.btnSad = btnSad;
        this.layoutBg = layoutBg;
        this.layoutPopup = layoutPopup;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
