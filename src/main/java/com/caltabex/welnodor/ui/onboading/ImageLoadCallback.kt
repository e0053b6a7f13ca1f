/*
 * Handles the outcome of a generation for OnBoardingLoadingFragment, as a function that receives
 * the Bitmap or null. On null with forceRefresh set, it pops the parent OnBoardingMainFragment's
 * child back stack and shows a maintenance message. On null without forceRefresh, it re-uploads
 * the fragment's scaledBitmap instead. On a Bitmap, it marks onboarding finished and saves user
 * data through MainActivity, shows the adjusted image, and starts a looping pair of width
 * animations. It then stops the progress UI and launches updateDataGenerate. A fragment without a
 * context ignores the result entirely.
 */
package com.caltabex.welnodor.ui.onboading

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import androidx.lifecycle.lifecycleScope
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.ui.main.MainActivity
import app.dialog.MessageDialogFragment
import app.imageutil.ImageUtils
import app.onboarding.AnimationChainListener
import app.onboarding.OnBoardingMainFragment
import app.data.FirebaseData
import app.preview.widget.WidthAnimation
import kotlinx.coroutines.launch
import android.graphics.Bitmap

/**
 * Implements (Bitmap?) -> Unit, so an instance can be passed wherever such a function is taken.
 */
class ImageLoadCallback (
    private val fragment: OnBoardingLoadingFragment
) : (Bitmap?) -> Unit {
    override fun invoke(image: Bitmap?) {
        // A detached fragment has no context; the whole callback then does nothing.
        if (fragment.context != null) {
            if (image == null) {
                // forceRefresh chooses giving up with a message over retrying the upload.
                if (fragment.forceRefresh) {
                    val mainFragment = fragment.parentFragment
                    if (mainFragment is OnBoardingMainFragment) {
                        // Pop later if the state is already saved, otherwise pop now and show the message
                        mainFragment.popOnResume = true
                        // Popping after the state is saved throws IllegalStateException, so
                        // popOnResume stays true only in that case and the pop is deferred.
                        if (!mainFragment.childFragmentManager.isStateSaved) {
                            mainFragment.popOnResume = false
                            mainFragment.childFragmentManager.popBackStack()
                            // The message falls back to an empty string when the parent has no
                            // context.
                            val msg = mainFragment.context?.getString(
                                R.string.msg_server_maintenance
                            ) ?: ""
                            MessageDialogFragment().apply {
                                val data = Bundle().apply {
                                    putString("DIALOG_TITLE", "")
                                    putString(
                                        "DIALOG_MESSAGE",
                                        msg
                                    )
                                }
                                arguments = data
                                // The dialog is shown on the parent fragment's manager, so popping
                                // the child back stack does not remove it.
                                show(mainFragment.parentFragmentManager, "a")
                            }
                        }
                    }
                } else {
                    // Resubmits the scaled input with the flag set to true. If scaledBitmap is
                    // null, nothing happens and no result follows.
                    fragment.scaledBitmap?.let { scaledBitmap ->
                        fragment.prepareUpload(scaledBitmap, true)
                    }
                }
            } else {
                fragment.originalBitmap = image
                (fragment.activity as? MainActivity)?.apply {
                    // getPreferences is private to the activity, so these keys live in a file tied
                    // to MainActivity.
                    val editor = getPreferences(Context.MODE_PRIVATE).edit()
                    editor.putBoolean("FINISH_ON_BOARDING", true)
                    editor.apply()
                    // Absent keys read as 0 credits, 0 refills and no rating prompt.
                    val credits = getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", 0)
                    val refill = getPreferences(Context.MODE_PRIVATE).getInt("REFILL_COUNT", 0)
                    val rating = getPreferences(Context.MODE_PRIVATE).getBoolean("SHOW_RATING", false)
                    val firstUsing = kotlin.collections.b_2.c(this)
                    val deviceId = com.bumptech.glide.f.d(this)
                    val firebaseData = FirebaseData(deviceId, credits, refill, rating, false, firstUsing)
                    // The user data is not saved when billingPurchaseManager is null.
                    this.billingPurchaseManager?.saveUserData(firebaseData)
                }
                (fragment.activity as? MainActivity)?.let {
                    com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(it.analytics, "onboarding_complete")
                }

                // The request may finish after the view is gone; all binding work is skipped then.
                if (!fragment.isViewDestroyed()) {
                    val adjustDefaultData = AdjustDefaultData()
                    // The shown image is the result after applyAdjust with default
                    // AdjustDefaultData values; originalBitmap keeps the unadjusted one.
                    fragment.binding.ivFilter.setImageBitmap(ImageUtils.applyAdjust(image, adjustDefaultData))
                    if (!fragment.isViewDestroyed()) {
                        fragment.binding.apply {
                            tvLoading.visibility = View.VISIBLE
                            tvPlaceholder.visibility = View.GONE
                            ivBadge.visibility = View.VISIBLE
                        }
                    }
                    if (fragment.context != null) {
                        val duration = 2000L
                        // All four view animations and both width animations share this cubic
                        // curve, with control points (0.35, 0.12) and (0.02, 0.99), so they ease
                        // in step.
                        val interpolator = PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)
                        val animScaleUp = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.scale_up)
                        val animScaleDown = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.scale_down)
                        val animToLeft = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.anim_to_left)
                        val animToRight = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.anim_to_right)
                        animScaleUp?.interpolator = interpolator
                        animScaleDown?.interpolator = interpolator
                        animToLeft?.interpolator = interpolator
                        animToRight?.interpolator = interpolator
                        // Two width animations that start each other in turn
                        val widthAnimation = WidthAnimation(
                            fragment.binding.llContent,
                            1,
                            fragment.binding.llProgress.width * 102 / 100
                        ).also {
                            it.duration = duration
                            it.interpolator = interpolator
                        }
                        val widthAnimation2 = WidthAnimation(
                            fragment.binding.llContent,
                            fragment.binding.llProgress.width * 102 / 100,
                            1
                        ).also {
                            it.duration = duration
                            it.interpolator = interpolator
                        }
                        widthAnimation.setAnimationListener(
                            AnimationChainListener(
                                fragment,
                                widthAnimation2,
                                animToLeft,
                                animScaleUp,
                                0
                            )
                        )
                        widthAnimation2.setAnimationListener(
                            AnimationChainListener(
                                fragment,
                                widthAnimation,
                                animToRight,
                                animScaleDown,
                                1
                            )
                        )
                        // Only the expanding width animation is started here; the shrinking one
                        // starts from its listener.
                        fragment.binding.llContent.startAnimation(widthAnimation)
                        fragment.binding.ivBadge.startAnimation(animToRight)
                        fragment.binding.ivFilter.startAnimation(animScaleDown)
                        fragment.binding.ivSecond.startAnimation(animScaleDown)
                    }
                    // These lines run even when the animation block was skipped for a missing
                    // context.
                    fragment.binding.progressView.visibility = View.GONE
                    fragment.timer?.cancel()
                    // The text is set to 100 percent although the view was just hidden.
                    fragment.binding.progressView.setPercent(fragment.getString(R.string.txt_value_percent, 100))
                    // lifecycleScope ties updateDataGenerate to the fragment's lifecycle, so it is
                    // cancelled if the fragment is destroyed.
                    fragment.lifecycleScope.launch {
                        updateDataGenerate(fragment)
                    }
                }
            }
        }
    }
}
