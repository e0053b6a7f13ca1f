/*
 * Shows a bottom sheet with no title, a transparent background and no dim that cannot be
 * cancelled; it offers a choice between dismissing and writing feedback by email. onCreateView
 * inflates the layout, checks its required views one by one and builds a FilterResultCallback
 * binding from them. onViewCreated then animates the background and the popup and attaches
 * FeedbackClickListener with mode 0 to one button and mode 1 to the other. The email address
 * survives recreation because it is stored in the fragment arguments.
 */
package ui.feedback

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
import androidx.viewbinding.ViewBindings
import app.onboarding.FilterResultCallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.caltabex.welnodor.R

class ContactFeedbackSheet(email: String = "") : BottomSheetDialogFragment() {
    // The email travels in the arguments, so a sheet the framework recreates keeps it.
    init { arguments = Bundle().apply { putString("EMAIL", email) } }
    /**
     * The address is read from the arguments on every access, and it falls back to an empty string
     * when the arguments or the key are absent.
     */
    val email: String get() = arguments?.getString("EMAIL").orEmpty()

    /**
     * This is assigned only on the successful path of onCreateView; onViewCreated reads it, so
     * reading it before then throws.
     */
    lateinit var binding: FilterResultCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so it applies to that dialog.
        setStyle(STYLE_NORMAL, R.style.SheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setDimAmount(0f)
        // Back presses and taps outside the sheet do not close it; the buttons' listeners dismiss
        // it.
        dialog?.setCancelable(false)
        val root = inflater.inflate(R.layout.popup_confirm_feedback, container, false)
        // missingId always holds the id about to be looked up, so a failed lookup falls through
        // with that id; for example, a missing btn_write_feedback leaves missingId at
        // R.id.btn_write_feedback, and the exception names it.
        var missingId = R.id.btn_dismiss
        val dismissButton = ViewBindings.findChildViewById<AppCompatButton>(root, R.id.btn_dismiss)
        if (dismissButton != null) {
            missingId = R.id.btn_write_feedback
            val writeFeedbackButton = ViewBindings.findChildViewById<AppCompatButton>(root, R.id.btn_write_feedback)
            if (writeFeedbackButton != null) {
                // Guidelines are optional in this layout
                ViewBindings.findChildViewById<Guideline>(root, R.id.guideline2)
                ViewBindings.findChildViewById<Guideline>(root, R.id.guideline3)
                missingId = R.id.layout_bg
                val background = ViewBindings.findChildViewById<View>(root, R.id.layout_bg)
                if (background != null) {
                    missingId = R.id.layout_popup
                    val popupLayout = ViewBindings.findChildViewById<LinearLayout>(root, R.id.layout_popup)
                    if (popupLayout != null) {
                        // The cast requires the layout's root to be a ConstraintLayout; any other
                        // root type throws ClassCastException here.
                        val layout = root as ConstraintLayout
                        binding = FilterResultCallback(layout, dismissButton, writeFeedbackButton, background, popupLayout, 7)
                        return layout
                    }
                }
            }
        }
        // This line is reached only when a required view is missing; getResourceName turns the
        // stored id into a readable name for the message.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startPostponedEnterTransition()
        val inFromLeftAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in)
        (binding.outputPath as View).startAnimation(inFromLeftAnimation)
        val inFromTopAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_top)
        // The curve starts gently at slope about 0.34 (0.12/0.35), rushes through the middle and
        // settles very slowly at slope about 0.01 (0.01/0.98).
        val interpolator = PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)
        inFromTopAnimation.setInterpolator(interpolator)
        (binding.context as LinearLayout).startAnimation(inFromTopAnimation)
        (this.binding.payload as AppCompatButton).setOnClickListener(FeedbackClickListener(this, 0))
        (this.binding.extra as AppCompatButton).setOnClickListener(FeedbackClickListener(this, 1))
    }
}
