/*
 * Shows a bottom sheet with no title, a transparent background and no dim that cannot be
 * cancelled, and that has a single rate button. onCreateView inflates the layout, checks the
 * button, the background and the popup in that order and wraps them in a
 * DialogCreateCollectionBinding. onViewCreated fades in the background, runs slide_top on the
 * popup and gives the button a SubscriptionSheetClickListener with mode 2. The activity and review
 * manager are constructor properties and are not stored in the arguments, so they are null in an
 * instance the framework recreates through the no-argument constructor that the defaults provide.
 */
package ui.feedback

import android.app.Activity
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
import app.subscription.SubscriptionSheetClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.play.core.review.ReviewManager
import com.caltabex.welnodor.R
import com.caltabex.welnodor.databinding.DialogCreateCollectionBinding

class RateAppSheet(
    val activity: Activity? = null,
    val reviewManager: ReviewManager? = null
) : BottomSheetDialogFragment() {

    /**
     * This is assigned only when every required view is found in onCreateView, and onViewCreated
     * depends on it.
     */
    lateinit var binding: DialogCreateCollectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.SheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setDimAmount(0f)
        // The sheet cannot be closed by back press or an outside tap, so the rate button's
        // listener is the path out.
        dialog?.setCancelable(false)
        val root = inflater.inflate(R.layout.popup_confirm_rate, container, false)
        // missingId is updated just before each lookup; if layout_bg is absent, for example, it
        // already equals R.id.layout_bg when the code reaches the throw.
        var missingId = R.id.btn_rate
        val rateButton = ViewBindings.findChildViewById<AppCompatButton>(root, R.id.btn_rate)
        if (rateButton != null) {
            // Guidelines are optional in this layout
            ViewBindings.findChildViewById<Guideline>(root, R.id.guideline2)
            ViewBindings.findChildViewById<Guideline>(root, R.id.guideline3)
            missingId = R.id.layout_bg
            val background = ViewBindings.findChildViewById<View>(root, R.id.layout_bg)
            if (background != null) {
                missingId = R.id.layout_popup
                val popupLayout = ViewBindings.findChildViewById<LinearLayout>(root, R.id.layout_popup)
                if (popupLayout != null) {
                    // The root of popup_confirm_rate must be a ConstraintLayout, or this cast
                    // throws.
                    val layout = root as ConstraintLayout
                    binding = DialogCreateCollectionBinding(layout, rateButton, background, popupLayout, 11)
                    return layout
                }
            }
        }
        // A required view is missing; its resource name is put into the message.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startPostponedEnterTransition()
        val inFromLeftAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in)
        (binding.backgroundView as View).startAnimation(inFromLeftAnimation)
        val inFromTopAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_top)
        // This is the same control points as the contact sheet, so both sheets slide in
        // identically.
        val interpolator = PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)
        inFromTopAnimation.setInterpolator(interpolator)
        (binding.popupLayout as LinearLayout).startAnimation(inFromTopAnimation)
        (this.binding.button as AppCompatButton).setOnClickListener(SubscriptionSheetClickListener(this, 2))
    }
}
