/*
 * Shows the first feedback sheet with three mood icons and routes the user onward. onCreateView
 * inflates the layout, checks every required child and packs the icons and containers into
 * binding. setupViews then animates the sheet in and gives each icon a FeedbackPopupClickListener.
 * That listener either calls openEmailDialog, which swaps this sheet for FeedbackSubmitDialog
 * carrying the email, or shows RateAppDialog with hostActivity and reviewManager; a sheet the
 * framework recreated has neither, and RateAppDialog then takes both from its own host.
 */
package app.ui.listeners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity

import app.binding.ComponentContainer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.viewbinding.ViewBindings

import com.google.android.play.core.review.ReviewManager
import com.caltabex.welnodor.R

class FeedbackPopupDialog(
    val hostActivity: FragmentActivity? = null,
    email: String = "",
    val reviewManager: ReviewManager? = null
) : BottomSheetDialogFragment() {
    // The email travels in the arguments, so a sheet the framework recreates keeps it.
    init { arguments = Bundle().apply { putString("EMAIL", email) } }
    val email: String get() = arguments?.getString("EMAIL").orEmpty()

    /**
     * Assigned only when all required views are found; setupViews reads it.
     */
    lateinit var binding: ComponentContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // An untitled, transparent and undimmed window with cancelling turned off, so back presses
        // and outside touches do not close the sheet.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setDimAmount(0.0f)
        dialog?.setCancelable(false)
        val view = inflater.inflate(R.layout.popup_feedback, container, false)
        // Id reported when a required view is missing
        var missingId = R.id.btn_happy
        // missingId is advanced before each required lookup, so the exception names the first
        // absent view. For example, if btn_happy and btn_normal exist but btn_sad does not, it
        // reports btn_sad.
        val btnHappy = ViewBindings.findChildViewById<View>(view, R.id.btn_happy) as ImageView?
        if (btnHappy != null) {
            missingId = R.id.btn_normal
            val btnNormal = ViewBindings.findChildViewById<View>(view, R.id.btn_normal) as ImageView?
            if (btnNormal != null) {
                missingId = R.id.btn_sad
                val btnSad = ViewBindings.findChildViewById<View>(view, R.id.btn_sad) as ImageView?
                if (btnSad != null) {
                    val guideline2 = ViewBindings.findChildViewById<View>(view, R.id.guideline2) as Guideline?
                    val guideline3 = ViewBindings.findChildViewById<View>(view, R.id.guideline3) as Guideline?
                    missingId = R.id.layout_bg
                    val layoutBg = ViewBindings.findChildViewById<View>(view, R.id.layout_bg)
                    if (layoutBg != null) {
                        missingId = R.id.layout_popup
                        val layoutPopup =
                            ViewBindings.findChildViewById<View>(view, R.id.layout_popup) as LinearLayout?
                        if (layoutPopup != null) {
                            // The cast requires the layout root to be a ConstraintLayout.
                            val root = view as ConstraintLayout
                            binding = ComponentContainer(
                                root,
                                btnHappy,
                                btnNormal,
                                btnSad,
                                layoutBg,
                                layoutPopup
                            )
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both animations are forced to 500 ms, overriding the durations set in the animation
        // resources, so the fade and the slide finish together. Inside run, this is the binding,
        // so the listeners take this@FeedbackPopupDialog. Sad gets mode 0, normal gets mode 1 and
        // happy gets mode 2, so only the happy icon leads to the rating sheet.
        binding.run {
            layoutBg.startAnimation(
                AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.fade_in
                ).apply {
                    duration = 500L
                }
            )
            layoutPopup.startAnimation(
                AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.slide_top
                ).apply {
                    // A cubic Bézier with control points (0.35, 0.12) and (0.02, 0.99).
                    interpolator = PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)
                    duration = 500L
                }
            )
            btnSad.setOnClickListener(
                FeedbackPopupClickListener(
                    binding@ this@FeedbackPopupDialog,
                    0
                )
            )
            btnNormal.setOnClickListener(
                FeedbackPopupClickListener(
                    binding@ this@FeedbackPopupDialog,
                    1
                )
            )
            btnHappy.setOnClickListener(
                FeedbackPopupClickListener(
                    binding@ this@FeedbackPopupDialog,
                    2
                )
            )
        }
    }

    /**
     * Shows FeedbackSubmitDialog with this sheet's email on the same parent fragment manager, then
     * dismisses this sheet. Showing first reads parentFragmentManager while this fragment is still
     * attached, since that getter throws once the fragment is no longer associated with a manager.
     */
    fun openEmailDialog() {
        FeedbackSubmitDialog(email).show(
            parentFragmentManager,
            FeedbackSubmitDialog::class.simpleName
        )
        dismiss()
    }
}
