/*
 * A bottom-sheet dialog fragment with a single rate button from popup_confirm_rate, holding an
 * Activity, a ReviewManager and a callback that ReviewCompleteListener reads when its task
 * completes. onCreate sets the sheet style. onCreateView configures the window and builds a
 * ContainerLayoutBinding. onViewCreated releases any postponed enter transition, animates the
 * divider and container, and attaches an e_2 listener given this dialog to the first button. The
 * fields are public and final so the listener can read them directly; an instance made by the
 * no-argument constructor has all three null, and ReviewCompleteListener then does nothing.
 */
package app.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.datepicker.e_2;
import com.google.android.play.core.review.ReviewManager;
import com.caltabex.welnodor.R;

import ui.binding.ContainerLayoutBinding;
import g4.l_2;
import v3.d_2;

public final class RateDialog extends BottomSheetDialogFragment {

    // Arguments collected before the dialog is created.
    public static final class RateArgs {

        /**
         * No defaults here: any field left unset reaches the dialog as null.
         */
        public Activity activity;

        public ReviewManager reviewManager;

        public l_2<? super d_2, d_2> callback;
    }

    public final Activity activity;

    public final ReviewManager reviewManager;

    /**
     * ReviewCompleteListener invokes this with d_2.a right after launching the review flow, if it
     * is non-null.
     */
    public final l_2<d_2, d_2> callback;

    /**
     * Assigned in onCreateView and read in onViewCreated; it is null until the view exists.
     */
    public ContainerLayoutBinding binding;

    /**
     * args must be non-null; the callback goes through a raw l_2 local so the wildcard-typed value
     * fits the exact-typed field.
     */
    public RateDialog(RateArgs args) {
        super();
        Activity activity = args.activity;
        ReviewManager reviewManager = args.reviewManager;
        l_2 rateClickCallback = args.callback;
        this.activity = activity;
        this.reviewManager = reviewManager;
        this.callback = rateClickCallback;
    }

    /**
     * Used on framework recreation; with activity null, ReviewCompleteListener skips both the
     * review flow and the callback.
     */
    public RateDialog() {
        super();
        this.activity = null;
        this.reviewManager = null;
        this.callback = null;
    }

    public @Override void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built after onCreate.
        setStyle(STYLE_NORMAL, R.style.SheetDialog);
    }

    public @Override View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog and getWindow may be null, so each call is guarded; requesting no title must
        // happen before content is attached.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog1 = getDialog();
        if (dialog1 != null) {
            Window window = dialog1.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        // The transparent background combined with zero dim shows only the layout itself, without
        // darkening the screen behind it.
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window = dialog2.getWindow();
            if (window != null) {
                window.setDimAmount(0);
            }
        }
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            // The sheet cannot be dismissed by back press or an outside touch.
            dialog3.setCancelable(false);
        }
        final View view = inflater.inflate(R.layout.popup_confirm_rate, container, false);
        // id tracks the last required lookup, so the exception names the first missing view:
        // btn_rate if it is absent, or layout_bg if btn_rate is found but layout_bg is not.
        int id;
        final ContainerLayoutBinding binding;
        id = R.id.btn_rate;
        final AppCompatButton btnRate;
        btnRate = ViewBindings.findChildViewById(view, id);
        if (btnRate != null) {
            final Guideline guideline2;
            guideline2 = ViewBindings.findChildViewById(view, R.id.guideline2);
            final Guideline guideline3;
            guideline3 = ViewBindings.findChildViewById(view, R.id.guideline3);
            id = R.id.layout_bg;
            final View layoutBg;
            layoutBg = ViewBindings.findChildViewById(view, id);
            if (layoutBg != null) {
                id = R.id.layout_popup;
                final LinearLayout layoutPopup;
                layoutPopup = ViewBindings.findChildViewById(view, id);
                if (layoutPopup != null) {
                    // This cast throws ClassCastException if the layout root is not a
                    // ConstraintLayout.
                    binding = new ContainerLayoutBinding((ConstraintLayout)(view), btnRate, layoutBg, layoutPopup);
                    this.binding = binding;
                    return view;
                }
            }
        }
        // A required view is missing from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public @Override void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Releases any enter transition postponed on this fragment before the animations begin.
        startPostponedEnterTransition();
        Animation animation;
        animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in);
        binding.divider.startAnimation(animation);
        // The Bezier control points (0.35, 0.12) and (0.02, 0.99) make the slide start slowly,
        // speed up, and settle gently near the end.
        animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_top);
        animation.setInterpolator(new PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f));
        binding.container.startAnimation(animation);
        // e_2 is given this dialog and the int 3, which is passed through as given.
        binding.firstButton.setOnClickListener(new e_2(this, 3));
    }

    public static final int DEFAULT_FLAGS = 0;
}
