/*
 * Shows a rating sheet with a single rate button, built the same way as the feedback sheets.
 * onCreateView checks each required view and stores them in binding. setupViews then fades the
 * background in, slides the popup up and gives the button a ClickActionListener in mode 0 for this
 * fragment. The host activity and the review manager are held as properties for code that receives
 * the fragment.
 */
package app.ui.listeners

import android.app.Activity
import android.content.Context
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

import ui.binding.ContainerLayoutBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.viewbinding.ViewBindings

import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.caltabex.welnodor.R

class RateAppDialog(
    hostActivity: Activity? = null,
    reviewManager: ReviewManager? = null
) : BottomSheetDialogFragment() {
    var hostActivity: Activity? = hostActivity
        private set
    var reviewManager: ReviewManager? = reviewManager
        private set

    // A sheet the framework recreates has only the no-arg values, so it takes the activity and a
    // review manager from the host it is attached to.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (hostActivity == null) hostActivity = requireActivity()
        if (reviewManager == null) reviewManager = ReviewManagerFactory.create(context)
    }

    /**
     * Set only on the successful path of onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ContainerLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // No title, a transparent background, zero dim and no cancelling, so back presses and
        // outside touches leave the sheet open.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setDimAmount(0.0f)
        dialog?.setCancelable(false)
        val view = inflater.inflate(R.layout.popup_confirm_rate, container, false)
        // Id reported when a required view is missing
        var missingId = R.id.btn_rate
        // missingId tracks the view being looked up. For example, if btn_rate and layout_bg exist
        // but layout_popup does not, getResourceName reports layout_popup in the exception.
        val btnRate = ViewBindings.findChildViewById<View>(view, R.id.btn_rate) as AppCompatButton?
        if (btnRate != null) {
            val guideline2 = ViewBindings.findChildViewById<View>(view, R.id.guideline2) as Guideline?
            val guideline3 = ViewBindings.findChildViewById<View>(view, R.id.guideline3) as Guideline?
            missingId = R.id.layout_bg
            val layoutBg = ViewBindings.findChildViewById<View>(view, R.id.layout_bg)
            if (layoutBg != null) {
                missingId = R.id.layout_popup
                val layoutPopup = ViewBindings.findChildViewById<View>(view, R.id.layout_popup) as LinearLayout?
                if (layoutPopup != null) {
                    val root = view as ConstraintLayout
                    binding = ContainerLayoutBinding(root, btnRate, layoutBg, layoutPopup)
                    return root
                }
            }
        }
        // Reached only when a required view was null; the thrown message carries the full resource
        // name of that id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupBottomSheet()
        binding.run {
            divider.startAnimation(
                AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.fade_in
                )
            )

            container.startAnimation(
                AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.slide_top
                ).apply {
                    // Uses the same Bézier curve as the feedback sheets, so the popups slide in
                    // alike.
                    interpolator = PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)
                }
            )

            firstButton.setOnClickListener(
                ClickActionListener(
                    binding@ this@RateAppDialog,
                    0
                )
            )
        }
    }
}
