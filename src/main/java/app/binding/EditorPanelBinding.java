/*
 * Keeps fifteen final view references, the root ConstraintLayout plus fourteen children, which the
 * constructor fills in a single pass. Two fields use the app's own view classes, CustomRoundImage
 * and CustomSeekBar, so this class depends on them to compile. Construction and argument order are
 * up to the caller, and getRoot returns the first argument.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.caltabex.welnodor.ui.custom.CustomRoundImage;
import com.caltabex.welnodor.ui.custom.CustomSeekBar;

public final class EditorPanelBinding implements ViewBinding {

    // ── Root ──────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout rootLayout;

    // ── IDs ───────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout bodyLayout;

    @NonNull
    public final FrameLayout mediaFrame;

    /**
     * AppCompatButton is the AppCompat subclass of Button that applies compatible tinting and
     * styling.
     */
    @NonNull
    public final AppCompatButton submitButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout toolbar;

    /**
     * CardView is a FrameLayout subclass that draws rounded corners and elevation around its
     * content.
     */
    @NonNull
    public final CardView previewCard;

    @NonNull
    public final ConstraintLayout topLayout;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final ImageView coverImage;

    /**
     * avatarImage and progressSeekBar use custom classes. Any behaviour beyond their base types
     * comes from those classes, not from this binding.
     */
    @NonNull
    public final CustomRoundImage avatarImage;

    @NonNull
    public final CustomSeekBar progressSeekBar;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView countText;

    // ── Constructor ───────────────────────────────────────────────────────────

    public EditorPanelBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout bodyLayout,
            @NonNull FrameLayout mediaFrame,
            @NonNull AppCompatButton submitButton,
            @NonNull TextView titleText,
            @NonNull LinearLayout toolbar,
            @NonNull CardView previewCard,
            @NonNull ConstraintLayout topLayout,
            @NonNull ConstraintLayout bottomLayout,
            @NonNull ImageView coverImage,
            @NonNull CustomRoundImage avatarImage,
            @NonNull CustomSeekBar progressSeekBar,
            @NonNull TextView nameText,
            @NonNull TextView detailText,
            @NonNull TextView countText) {
        // Four parameters are ConstraintLayout and four are TextView, so argument order matters.
        // For example, swapping the topLayout and bottomLayout arguments compiles, yet wires each
        // field to the other's view.
        this.rootLayout = rootLayout;
        this.bodyLayout = bodyLayout;
        this.mediaFrame = mediaFrame;
        this.submitButton = submitButton;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.previewCard = previewCard;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.coverImage = coverImage;
        this.avatarImage = avatarImage;
        this.progressSeekBar = progressSeekBar;
        this.nameText = nameText;
        this.detailText = detailText;
        this.countText = countText;
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        // Returns rootLayout, not bodyLayout, even though both are ConstraintLayout; only the
        // first constructor argument counts as the root.
        return rootLayout;
    }
}
