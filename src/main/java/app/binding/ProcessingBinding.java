/*
 * Maps the fragment_on_boarding_loading layout onto typed fields through the static bind method,
 * which looks up fourteen child views by resource ID and casts each to its field's type. Four of
 * those views are ConstraintLayout Guidelines, and one is the app's CustomProgressView. IDs and
 * constructor parameters are paired by position only, so the two lists must change together. bind
 * expects a view that has already been inflated.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;

import com.caltabex.welnodor.ui.custom.CustomProgressView;

public final class ProcessingBinding implements ViewBinding {

    // ── Root ──────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout rootLayout;

    // ── IDs ───────────────────────────────────────────────────────────────────

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final CardView cardView;

    /**
     * Guideline is a ConstraintLayout helper that is never drawn and has zero size; it only acts
     * as an anchor line for constraints. Holding these four references lets code reposition those
     * lines at run time, for example with setGuidelinePercent.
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
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final LinearLayout barLayout;

    @NonNull
    public final FrameLayout middleFrame;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout rightFrame;

    /**
     * bind fills this field by casting the view with ID progress_time to CustomProgressView.
     */
    @NonNull
    public final CustomProgressView progressView;

    // ── Constructor ───────────────────────────────────────────────────────────

    public ProcessingBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatButton actionButton,
            @NonNull CardView cardView,
            @NonNull Guideline startGuide,
            @NonNull Guideline topGuide,
            @NonNull Guideline endGuide,
            @NonNull Guideline bottomGuide,
            @NonNull ImageView firstImage,
            @NonNull ImageView secondImage,
            @NonNull FrameLayout leftFrame,
            @NonNull LinearLayout barLayout,
            @NonNull FrameLayout middleFrame,
            @NonNull ConstraintLayout contentLayout,
            @NonNull FrameLayout rightFrame,
            @NonNull CustomProgressView progressView) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.cardView = cardView;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
        this.endGuide = endGuide;
        this.bottomGuide = bottomGuide;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.leftFrame = leftFrame;
        this.barLayout = barLayout;
        this.middleFrame = middleFrame;
        this.contentLayout = contentLayout;
        this.rightFrame = rightFrame;
        this.progressView = progressView;
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    /** fragment_on_boarding_loading, its views in the order of the constructor. */
    @NonNull
    public static ProcessingBinding bind(@NonNull View rootView) {
        // The order here is the order of the constructor's parameters after the root. For example,
        // btn_continue feeds actionButton, card_image feeds cardView, and progress_time feeds
        // progressView, index by index.
        int[] ids = {R.id.btn_continue, R.id.card_image, R.id.guideline29, R.id.guideline30,
                R.id.guideline31, R.id.guideline32, R.id.img_after, R.id.img_before,
                R.id.layout_content, R.id.layout_crop, R.id.layout_loading, R.id.layout_parent,
                R.id.onboard_frame, R.id.progress_time};
        // One slot per ID, fourteen in all, filled in the same order as ids.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The search covers only the descendants of rootView, so a null result means the
            // layout lacks that ID below the root.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the integer ID into its package:type/name form, so the
                // exception can name the view.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                // Throwing at the first missing ID ends the loop, so later IDs are never checked.
                // Adding one missing view can reveal the next one.
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // rootView must be a ConstraintLayout and each found view must match its cast; otherwise a
        // ClassCastException is thrown.
        return new ProcessingBinding((ConstraintLayout) rootView, (AppCompatButton) views[0],
                (CardView) views[1], (Guideline) views[2], (Guideline) views[3],
                (Guideline) views[4], (Guideline) views[5], (ImageView) views[6],
                (ImageView) views[7], (FrameLayout) views[8], (LinearLayout) views[9],
                (FrameLayout) views[10], (ConstraintLayout) views[11], (FrameLayout) views[12],
                (CustomProgressView) views[13]);
    }
}
