/*
 * Handles two kinds of asynchronous results for the onboarding loading screen, chosen by kind.
 * Kind 0 receives a processed bitmap. A null bitmap leads either to a reload path or to a retry
 * with the stored after bitmap. A real bitmap marks onboarding finished, syncs credit data, logs
 * completion and starts the reveal animations. Any other kind receives a saved image Uri, opens
 * the main menu, scans the file and observes a query on the view lifecycle. Every branch returns
 * Unit.
 */
package app.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import androidx.core.content.edit
import androidx.datastore.preferences.protobuf.p1_2
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.welnodor.LoadCallback
import welnodor.data.QueryRunner
import app.cloud.AnalyticsLogger
import app.ui.filter.WidthAnimation
import app.util.AppHelpers
import app.util3.AppUtils
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.iap_credits_module.model.FirebaseData
import kotlinx.coroutines.launch

class OnBoardingCallback(
    val fragment: OnboardingLoadingFragment,
    val kind: Int
) : (Any?) -> Any {
    override operator fun invoke(param: Any?): Any {
        when (kind) {
            0 -> {
                val bitmap = param as Bitmap?
                val b = fragment
                // A fragment without a context is detached, so results that arrive after it leaves
                // are dropped.
                if (b.context == null) return Unit

                if (bitmap == null) {
                    // With isCropped set, needsReload stays true unless childFragmentManager.Q()
                    // returns false. In that case needsReload is cleared, T() is called and a
                    // dialog with the server-maintenance message is shown.
                    if (b.isCropped) {
                        (b.parentFragment as? OnboardingMainFragment)?.apply {
                            needsReload = true
                            if (!childFragmentManager.Q()) {
                                needsReload = false
                                childFragmentManager.T()
                                p1_2.j("", context?.getString(R.string.msg_server_maintenance) ?: "")
                                    .show(parentFragmentManager, "a")
                            }
                        }
                    } else {
                        // Without a cropped image, a failure re-processes the stored afterBitmap
                        // with showGif true. If none is stored, nothing happens.
                        val afterBitmap = b.afterBitmap ?: return Unit
                        b.processBitmap(afterBitmap, showGif = true)
                    }
                    return Unit
                }

                b.beforeBitmap = bitmap
                (b.activity as? MainActivity)?.apply {
                    // FINISH_ON_BOARDING is written before the snapshot is built. Missing CREDITS,
                    // REFILL_COUNT and SHOW_RATING keys are read as 0, 0 and false.
                    getPreferences(Context.MODE_PRIVATE).edit { putBoolean("FINISH_ON_BOARDING", true) }
                    val credits = getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", 0)
                    val refill = getPreferences(Context.MODE_PRIVATE).getInt("REFILL_COUNT", 0)
                    val showRating = getPreferences(Context.MODE_PRIVATE).getBoolean("SHOW_RATING", false)
                    val lastUpdate = AppUtils.getLastUpdate(this)
                    val userId = QueryRunner.getUserId(this)
                    val firebaseData = FirebaseData(userId, credits, refill, showRating, false, lastUpdate)
                    appComponent?.syncCredits(firebaseData)
                }

                (b.activity as? MainActivity)?.let {
                    AnalyticsLogger.logEvent(it.firebaseAnalytics, "onboarding_complete")
                }
                // All view work is skipped once the binding has been released, since the binding
                // can no longer be used then.
                if (!b.isBindingReleased()) {
                    b.binding.firstImage.setImageBitmap(AppHelpers.applyAdjustments(bitmap, AdjustDefaultData()))
                    if (!b.isBindingReleased()) {
                        b.binding.apply {
                            actionButton.visibility = View.VISIBLE
                            middleFrame.visibility = View.GONE
                            rightFrame.visibility = View.VISIBLE
                        }
                    }

                    // animation
                    if (b.context != null) {
                        // One shared cubic path interpolator gives every animation the same easing
                        // curve.
                        val interpolator = PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)
                        val open: Animation? = AnimationUtils.loadAnimation(b.requireContext(), R.anim.scale_up)
                        val close: Animation? = AnimationUtils.loadAnimation(b.requireContext(), R.anim.scale_down)
                        val left: Animation? = AnimationUtils.loadAnimation(b.requireContext(), R.anim.anim_to_left)
                        val right: Animation? = AnimationUtils.loadAnimation(b.requireContext(), R.anim.anim_to_right)
                        open?.interpolator = interpolator
                        close?.interpolator = interpolator
                        left?.interpolator = interpolator
                        right?.interpolator = interpolator

                        // Integer math sets the bar target to 102% of contentLayout's width,
                        // reached from 1 px over 2 seconds. For example, 1000 px gives 1020 and
                        // 999 px gives 1018 after truncation. widthAnimation1 runs the same range
                        // in reverse.
                        val widthAnimation = WidthAnimation(b.binding.barLayout, 1, 1 * b.binding.contentLayout.width * 102 / 100)
                        widthAnimation.duration = 2000
                        widthAnimation.interpolator = interpolator

                        val widthAnimation1 = WidthAnimation(b.binding.barLayout, 1 * b.binding.contentLayout.width * 102 / 100, 1)
                        widthAnimation1.duration = 2000
                        widthAnimation1.interpolator = interpolator

                        // Each listener gets the opposite width animation plus a slide and a scale
                        // animation, with kinds 0 and 1. The two width animations are thereby
                        // linked to each other.
                        widthAnimation.setAnimationListener(OnBoardingAnimationListener(b, widthAnimation1, left, open, 0))
                        widthAnimation1.setAnimationListener(OnBoardingAnimationListener(b, widthAnimation, right, close, 1))

                        // The first pass grows the bar while rightFrame plays anim_to_right and
                        // both images play scale_down.
                        b.binding.barLayout.startAnimation(widthAnimation)
                        b.binding.rightFrame.startAnimation(right)
                        b.binding.firstImage.startAnimation(close)
                        b.binding.secondImage.startAnimation(close)
                    }
                    b.binding.progressView.visibility = View.GONE
                    // The timer is cancelled so it can't update the indicator again, and the text
                    // is pinned at 100 percent.
                    b.progressTimer?.cancel()
                    b.binding.progressView.setPercent(b.getString(R.string.txt_value_percent, 100))
                    // Launching in lifecycleScope ties loadAd to the fragment, so it is cancelled
                    // if the fragment is destroyed.
                    b.lifecycleScope.launch { (b.activity as? MainActivity)?.loadAd() }
                }
                return Unit
            }

            else -> {
                val uri = param as Uri?
                val b = fragment
                // The main menu opens even for a null Uri. Scanning and the query run only when a
                // Uri arrived.
                b.openMainMenu()
                uri?.let {
                    // The Uri's full path is passed as the only scan path. scanned records that a
                    // scan was requested.
                    MediaScannerConnection.scanFile(b.context, arrayOf(it.path), null, null)
                    b.scanned = true
                    // Observing with viewLifecycleOwner stops updates when the view is destroyed.
                    // Results go to LoadCallback with kind 1.
                    QueryRunner.getTotalTime(b.viewModel.imagePath, b.viewModel.imageBase64).observe(b.viewLifecycleOwner, Observer(LoadCallback(b, 1)))
                }
                return Unit
            }
        }
    }
}
