/*
 * A bottom-sheet dialog fragment that holds an email string and a callback, both fixed at
 * construction from a ConfirmArgs object, or set to "" and null by the no-argument constructor.
 * onCreate sets the sheet style. onCreateView configures the dialog window, inflates
 * popup_confirm_feedback and builds a ButtonsLayoutBinding. onViewCreated uses that binding to run
 * entry animations and attach a click listener, given this dialog, to each of its two buttons. The
 * binding field is the link between onCreateView and onViewCreated, so it is usable only after
 * onCreateView returns.
 */
package app.feedback;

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
import com.caltabex.welnodor.R;

import listeners.ActionClickListener;
import ui.binding.ButtonsLayoutBinding;
import g4.l_2;
import app.result.ButtonClickListener;
import v3.d_2;

public final class FeedbackConfirmDialog extends BottomSheetDialogFragment {

    // Arguments collected before the dialog is created.
    public static final class ConfirmArgs {

        /**
         * Starts as "" so a caller that never sets it passes an empty string rather than null;
         * callback has no default and stays null unless assigned.
         */
        public String email = "";

        /**
         * The wildcard type accepts a broader l_2; the dialog constructor copies it through a raw
         * local into the exact-typed field without a cast.
         */
        public l_2<? super d_2, d_2> callback;
    }

    /**
     * Final, so it cannot change after construction; it comes from ConfirmArgs, or is "" when the
     * framework uses the no-argument constructor.
     */
    public final String email;

    public final l_2<d_2, d_2> callback;

    /**
     * Assigned in onCreateView and read in onViewCreated; it stays null before the view exists and
     * if onCreateView throws.
     */
    public ButtonsLayoutBinding binding;

    /**
     * args must be non-null; its fields are read once here, so later changes to the same
     * ConfirmArgs object do not reach this dialog.
     */
    public FeedbackConfirmDialog(ConfirmArgs args) {
        super();
        String email = args.email;
        l_2 callback = args.callback;
        this.email = email;
        this.callback = callback;
    }

    /**
     * The fragment manager uses this constructor when it recreates the dialog, for example after a
     * configuration change; such an instance has an empty email and no callback.
     */
    public FeedbackConfirmDialog() {
        super();
        this.email = "";
        this.callback = null;
    }

    public @Override void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which happens after onCreate, so the
        // SheetDialog theme takes effect.
        setStyle(STYLE_NORMAL, R.style.SheetDialog);
    }

    public @Override View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog, hence each guard; the
        // no-title request must come before any content is attached to the window.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog1 = getDialog();
        if (dialog1 != null) {
            Window window = dialog1.getWindow();
            if (window != null) {
                // A transparent window background together with a dim amount of zero leaves only
                // the inflated layout visible, with no darkening behind it.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window = dialog2.getWindow();
            if (window != null) {
                window.setDimAmount(0);
            }
        }
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            // Not cancelable: a back press or an outside touch does not close the sheet, so it
            // closes only through code.
            dialog3.setCancelable(false);
        }
        // attachToRoot is false because the fragment attaches the returned view itself.
        final View view = inflater.inflate(R.layout.popup_confirm_feedback, container, false);
        // id is set to each required view's id just before its lookup, so the exception names the
        // first missing one; for example, if btn_dismiss is found but btn_write_feedback is not,
        // the message names btn_write_feedback.
        int id;
        final ButtonsLayoutBinding binding;
        id = R.id.btn_dismiss;
        final AppCompatButton btnDismiss;
        btnDismiss = ViewBindings.findChildViewById(view, id);
        if (btnDismiss != null) {
            id = R.id.btn_write_feedback;
            final AppCompatButton btnWriteFeedback;
            btnWriteFeedback = ViewBindings.findChildViewById(view, id);
            if (btnWriteFeedback != null) {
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
                        // The root is cast to ConstraintLayout, so a layout with a different root
                        // type throws ClassCastException here.
                        binding = new ButtonsLayoutBinding((ConstraintLayout)(view), btnDismiss, btnWriteFeedback, layoutBg, layoutPopup);
                        this.binding = binding;
                        return view;
                    }
                }
            }
        }
        // A required view is missing from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public @Override void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Releases any enter transition postponed on this fragment before the animations start.
        startPostponedEnterTransition();
        Animation animation;
        animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in);
        binding.divider.startAnimation(animation);
        // Reassigning the local does not affect the divider, which keeps the Animation instance it
        // was started with.
        animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_top);
        // The control points (0.35, 0.12) and (0.02, 0.99) keep early progress low, then make the
        // curve rise steeply and flatten near 1, so the slide starts slowly and settles gently.
        animation.setInterpolator(new PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f));
        binding.buttonContainer.startAnimation(animation);
        // Each listener receives this dialog and an int; the ints are passed through as given.
        binding.firstButton.setOnClickListener(new ButtonClickListener(this, 3));
        binding.secondButton.setOnClickListener(new ActionClickListener(this, 1));
    }

    public static final int DEFAULT_FLAGS = 0;
}
