/*
 * A bottom-sheet dialog fragment that shows three face buttons (happy, normal, sad) from
 * popup_feedback. It carries an Activity, an email, a ReviewManager and a callback, all fixed at
 * construction. onCreate sets the sheet style. onCreateView configures the window and builds a
 * FeedbackBinding, and onViewCreated animates the background and popup for 500 ms each, then gives
 * each face button its own listener built with this dialog. showEmailConfirm passes email and
 * callback to a new FeedbackConfirmDialog, shows it on the parent fragment manager, and then
 * dismisses this sheet.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.datepicker.e_2;
import com.google.android.play.core.review.ReviewManager;
import com.caltabex.welnodor.R;

import listeners.ActionClickListener;
import ui.binding.FeedbackBinding;
import g4.l_2;
import h4.c_2;
import h4.h_2;
import app.result.ButtonClickListener;
import v3.d_2;

public final class FeedbackDialog extends BottomSheetDialogFragment {

    // Arguments collected before the dialog is created.
    public static final class FeedbackArgs {

        public Activity activity;

        public String email;

        public ReviewManager reviewManager;

        public l_2<? super d_2, d_2> callback;

        /**
         * Only email gets a default; activity, reviewManager and callback stay null unless a
         * caller assigns them.
         */
        public FeedbackArgs() {
            super();
            String defaultEmail = "";
            this.email = defaultEmail;
        }
    }

    /**
     * These four final fields are copied once from FeedbackArgs; after the framework recreates the
     * fragment through the no-argument constructor they are null, or "" for email.
     */
    public final Activity activity;

    public final String email;

    public final ReviewManager reviewManager;

    public final l_2<d_2, d_2> callback;

    /**
     * Assigned in onCreateView and dereferenced in onViewCreated, so it must not be read before
     * the view is created.
     */
    public FeedbackBinding binding;

    /**
     * args must be non-null; the raw l_2 local lets the wildcard-typed callback be stored in the
     * exact-typed field without a cast.
     */
    public FeedbackDialog(FeedbackArgs args) {
        super();
        Activity activity = args.activity;
        String email = args.email;
        ReviewManager reviewManager = args.reviewManager;
        l_2 callback = args.callback;
        this.activity = activity;
        this.email = email;
        this.reviewManager = reviewManager;
        this.callback = callback;
    }

    /**
     * This constructor is used on framework recreation; the resulting dialog has no activity,
     * review manager or callback.
     */
    public FeedbackDialog() {
        super();
        this.activity = null;
        this.email = "";
        this.reviewManager = null;
        this.callback = null;
    }

    public @Override void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.SheetDialog);
    }

    // Replaces this dialog with the feedback confirmation dialog.
    public final void showEmailConfirm() {
        // ConfirmArgs has fields only for email and callback, so activity and reviewManager stay
        // with this dialog.
        final FeedbackConfirmDialog.ConfirmArgs args;
        args = new FeedbackConfirmDialog.ConfirmArgs();
        args.email = this.email;
        args.callback = this.callback;
        final FeedbackConfirmDialog feedbackConfirmDialog;
        feedbackConfirmDialog = new FeedbackConfirmDialog(args);
        // show runs before dismiss, while this fragment is still attached;
        // getParentFragmentManager throws IllegalStateException once it is not. The tag is
        // whatever b() returns on h_2.a for the FeedbackConfirmDialog class.
        feedbackConfirmDialog.show(getParentFragmentManager(), ((c_2)h_2.a(FeedbackConfirmDialog.class)).b());
        dismiss();
    }

    public @Override View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each window call is guarded because getDialog or getWindow may return null; the no-title
        // request must precede content being attached to the window.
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
        // A zero dim amount keeps the screen behind the transparent sheet undarkened.
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window = dialog2.getWindow();
            if (window != null) {
                window.setDimAmount(0);
            }
        }
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            // Back press and outside touches do not dismiss the sheet, so it closes only from code
            // such as showEmailConfirm.
            dialog3.setCancelable(false);
        }
        final View view = inflater.inflate(R.layout.popup_feedback, container, false);
        // id is set to each required id just before its lookup, in the order happy, normal, sad,
        // layout_bg, layout_popup. For example, if btn_happy and btn_normal are found but btn_sad
        // is not, the exception names btn_sad.
        int id;
        final FeedbackBinding binding;
        id = R.id.btn_happy;
        final ImageView btnHappy;
        btnHappy = ViewBindings.findChildViewById(view, id);
        if (btnHappy != null) {
            id = R.id.btn_normal;
            final ImageView btnNormal;
            btnNormal = ViewBindings.findChildViewById(view, id);
            if (btnNormal != null) {
                id = R.id.btn_sad;
                final ImageView btnSad;
                btnSad = ViewBindings.findChildViewById(view, id);
                if (btnSad != null) {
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
                            // The root must be a ConstraintLayout, or this cast throws
                            // ClassCastException.
                            binding = new FeedbackBinding((ConstraintLayout)(view), btnHappy, btnNormal, btnSad, layoutBg, layoutPopup);
                            this.binding = binding;
                            return view;
                        }
                    }
                }
            }
        }
        // A required view is missing from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public @Override void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Animation animation;
        animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in);
        // A duration of 500 ms, set in code, replaces whatever duration the fade_in resource
        // defines; the slide animation gets the same override below.
        animation.setDuration(500);
        binding.layoutBg.startAnimation(animation);
        animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_top);
        // The Bezier control points (0.35, 0.12) and (0.02, 0.99) start the popup slowly, then
        // move it fast, and ease it into place near the end.
        animation.setInterpolator(new PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f));
        animation.setDuration(500);
        binding.layoutPopup.startAnimation(animation);
        // Each face button gets a different listener class, each given this dialog and an int that
        // is passed through as given.
        binding.sadButton.setOnClickListener(new e_2(this, 4));
        binding.normalButton.setOnClickListener(new ButtonClickListener(this, 4));
        binding.happyButton.setOnClickListener(new ActionClickListener(this, 2));
    }

    public static final int DEFAULT_FLAGS = 0;
}
