/*
 * Shows a feedback confirmation sheet with a dismiss button and a write-feedback button.
 * onCreateView inflates the layout, checks that each required child exists and packs them into
 * binding. setupViews reads that binding, so it must run after onCreateView has succeeded; it
 * animates the sheet in and attaches a PopupClickListener to both buttons. The email given to the
 * constructor is kept in the arguments and read by that listener when it builds the mail intent.
 */
package app.ui.listeners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import ui.binding.ButtonsLayoutBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.viewbinding.ViewBindings

import com.caltabex.welnodor.R

class FeedbackSubmitDialog(email: String = "") : BottomSheetDialogFragment() {
    // The email travels in the arguments, so a sheet the framework recreates keeps it.
    init { arguments = Bundle().apply { putString("EMAIL", email) } }
    val email: String get() = arguments?.getString("EMAIL").orEmpty()

    // c: dismiss button, d: write-feedback button, e: background, f: popup
    lateinit var binding: ButtonsLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The window is made untitled, transparent and undimmed so only the layout's own
        // background shows. Cancelling is turned off, so back presses and outside touches do not
        // close the sheet. The safe calls skip all of this when no dialog exists.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setDimAmount(0.0f)
        dialog?.setCancelable(false)
        val view = inflater.inflate(R.layout.popup_confirm_feedback, container, false)
        // Id reported when a required view is missing
        var missingId = R.id.btn_dismiss
        // missingId is set before each required lookup, so a null result leaves the id of the
        // first absent view. For example, if btn_dismiss is found but btn_write_feedback is not,
        // the exception names btn_write_feedback.
        val btnDismiss = ViewBindings.findChildViewById<View>(view, R.id.btn_dismiss) as AppCompatButton?
        if (btnDismiss != null) {
            missingId = R.id.btn_write_feedback
            val btnWriteFeedback =
                ViewBindings.findChildViewById<View>(view, R.id.btn_write_feedback) as AppCompatButton?
            if (btnWriteFeedback != null) {
                val guideline2 = ViewBindings.findChildViewById<View>(view, R.id.guideline2) as Guideline?
                val guideline3 = ViewBindings.findChildViewById<View>(view, R.id.guideline3) as Guideline?
                missingId = R.id.layout_bg
                val layoutBg = ViewBindings.findChildViewById<View>(view, R.id.layout_bg)
                if (layoutBg != null) {
                    missingId = R.id.layout_popup
                    val layoutPopup =
                        ViewBindings.findChildViewById<View>(view, R.id.layout_popup) as LinearLayout?
                    if (layoutPopup != null) {
                        // The inflated root must be a ConstraintLayout, or this cast throws.
                        val root = view as ConstraintLayout
                        binding = ButtonsLayoutBinding(root, btnDismiss, btnWriteFeedback, layoutBg, layoutPopup)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupBottomSheet()
        // Inside run, this is the binding, so the listeners are given this@FeedbackSubmitDialog
        // explicitly. Button c gets mode 0, which only dismisses; button d gets mode 1, which
        // dismisses and then opens the email chooser.
        binding.run {
            divider.startAnimation(
                AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.fade_in
                )
            )

            buttonContainer.startAnimation(
                AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.slide_top
                ).apply {
                    // A cubic Bézier with control points (0.35, 0.12) and (0.02, 0.99) replaces
                    // the slide animation's own interpolator.
                    interpolator = PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)
                }
            )

            firstButton.setOnClickListener(PopupClickListener(binding@ this@FeedbackSubmitDialog, 0))
            secondButton.setOnClickListener(
                PopupClickListener(
                    binding@ this@FeedbackSubmitDialog,
                    1
                )
            )
        }
    }
}
