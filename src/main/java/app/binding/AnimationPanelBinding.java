/*
 * Holds typed, final references to the views of one layout, so callers can reach each view without
 * looking it up again. Only the constructor sets the fields, and this class has no factory that
 * finds the views, so whoever builds it must locate each view and pass it in the declared
 * parameter order. getRoot returns the ConstraintLayout passed first, which the ViewBinding
 * contract treats as the top of the hierarchy.
 */
package app.binding;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;

public final class AnimationPanelBinding implements ViewBinding {

    // ── Root ──────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout rootLayout;

    // ── IDs ───────────────────────────────────────────────────────────────────

    @NonNull
    public final TableRow tableRow;

    @NonNull
    public final LottieAnimationView firstAnimation;

    @NonNull
    public final LottieAnimationView secondAnimation;

    @NonNull
    public final LottieAnimationView thirdAnimation;

    @NonNull
    public final ConstraintLayout panelLayout;

    @NonNull
    public final ConstraintLayout topLayout;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView captionText;

    /**
     * ViewPager2 is a final class in its library and is held directly, so its adapter and page
     * callbacks must be set on this field itself.
     */
    @NonNull
    public final ViewPager2 pager;

    // ── Constructor ───────────────────────────────────────────────────────────

    public AnimationPanelBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull TableRow tableRow,
            @NonNull LottieAnimationView firstAnimation,
            @NonNull LottieAnimationView secondAnimation,
            @NonNull LottieAnimationView thirdAnimation,
            @NonNull ConstraintLayout panelLayout,
            @NonNull ConstraintLayout topLayout,
            @NonNull ConstraintLayout bottomLayout,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView captionText,
            @NonNull ViewPager2 pager) {
        // Only references are stored, never copies, so any change made through a field acts on the
        // very view object that was passed in.
        this.rootLayout = rootLayout;
        this.tableRow = tableRow;
        this.firstAnimation = firstAnimation;
        this.secondAnimation = secondAnimation;
        this.thirdAnimation = thirdAnimation;
        this.panelLayout = panelLayout;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.pager = pager;
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        // Returns the object given as the first constructor argument, so an identity comparison
        // with that root view holds.
        return rootLayout;
    }
}
