/*
 * Holds the views of a small card layout as final fields that the constructor assigns in one pass:
 * a message text, a logo image, four Guidelines and a CustomProgressView. There is no lookup
 * logic, so whoever builds it passes the views in parameter order. getRoot returns the root
 * ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.caltabex.welnodor.ui.custom.CustomProgressView;

public final class ProgressCardBinding implements ViewBinding {

    // ── Root ──────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout rootLayout;

    // ── IDs ───────────────────────────────────────────────────────────────────

    @NonNull
    public final TextView messageText;

    @NonNull
    public final CardView cardView;

    /**
     * Guidelines are invisible, zero-size ConstraintLayout anchors. Views constrained to them move
     * when a guideline's position changes.
     */
    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final Guideline topGuide;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final Guideline bottomGuide;

    @NonNull
    public final ImageView logoImage;

    /**
     * This is the same CustomProgressView type that ProcessingBinding holds, so both bindings
     * depend on that class.
     */
    @NonNull
    public final CustomProgressView progressView;

    // ── Constructor ───────────────────────────────────────────────────────────

    public ProgressCardBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull TextView messageText,
            @NonNull CardView cardView,
            @NonNull Guideline startGuide,
            @NonNull Guideline topGuide,
            @NonNull Guideline endGuide,
            @NonNull Guideline bottomGuide,
            @NonNull ImageView logoImage,
            @NonNull CustomProgressView progressView) {
        // References are stored unchecked. The @NonNull marks serve static analysis and do not
        // stop a null argument at run time.
        this.rootLayout = rootLayout;
        this.messageText = messageText;
        this.cardView = cardView;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
        this.endGuide = endGuide;
        this.bottomGuide = bottomGuide;
        this.logoImage = logoImage;
        this.progressView = progressView;
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        // Returns the root layout passed as the first argument.
        return rootLayout;
    }
}
