/*
 * A callback whose argument and effect depend on type. Type 0 receives generation output
 * (GalleryData, or null on failure). Type 1 receives a Boolean that opens
 * GenerateNsfwDialogFragment. Type 2 receives a String used to build a URL. Any other type
 * receives a Boolean that closes the loading screen. Type 0 on success stops both timers, fills
 * the progress, charges a free user one credit and syncs user data. It then either refreshes an
 * existing result fragment in place or opens a new one inside ResultHostFragment. On failure it
 * retries verifyAppCheck or shows a toast and pops back.
 */
package app.loading

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionInflater
import app.data.FirebaseData
import app.databinding.FragmentResultBinding
import app.databinding.LoadingBinding
import app.dialog2.GenerateNsfwDialogFragment
import app.functions.Function1
import app.iap.analytics.AppHelper
import app.result.ResultHostFragment
import app.utils.IntentUtils
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.ui.gallery.GalleryFragment
import com.caltabex.welnodor.ui.loading.LoadingFragment
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.result.ResultType
import com.caltabex.iap_credits_module.UserStatus
import java.util.Calendar

class GalleryResultHandler(
    @JvmField val fragment: LoadingFragment,
    @JvmField val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                // A non-null argument of another type throws ClassCastException here.
                val observerResult = p1 as GalleryData?
                if (observerResult == null) {
                    (fragment.activity as? MainActivity)?.let {
                        com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(it.analytics, "generate_failed")
                    }
                    // The retry happens only while appCheckEnabled is false and both bitmaps are
                    // present. Otherwise the user gets the maintenance toast.
                    if (!fragment.appCheckEnabled && fragment.scaledBitmap != null && fragment.originalBitmap != null) {
                        fragment.verifyAppCheck(
                            fragment.scaledBitmap!!,
                            fragment.originalBitmap!!,
                            true
                        )
                    } else {
                        // The toast is shown only while the fragment has a context, since
                        // requireContext would throw without one.
                        fragment.context?.let {
                            Toast.makeText(
                                fragment.requireContext(),
                                "Server Maintenance!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // Cancelling both timers keeps CountdownTimer from later revealing the
                        // cancel button on a screen that is going away.
                        fragment.countDownTimer?.cancel()
                        fragment.timer?.cancel()
                        // popBackStack returns Unit, so the run branch executes only when
                        // resultFragment is null. In that case the host's parent manager is popped
                        // instead.
                        fragment.resultFragment?.let {
                            fragment.parentFragmentManager.popBackStack()
                        } ?: run {
                            (fragment.parentFragment as? ResultHostFragment)
                                ?.parentFragmentManager?.popBackStack()
                        }
                    }
                } else {
                    (fragment.activity as? MainActivity)?.let {
                        com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(it.analytics, "generate_success")
                    }
                    // The timers stop before the progress is set to 100 percent, so nothing
                    // overwrites the finished state.
                    fragment.countDownTimer?.cancel()
                    fragment.timer?.cancel()
                    (fragment.binding!! as LoadingBinding).progressView.setPercent(
                        fragment.getString(R.string.txt_value_percent, 100)
                    )
                    (fragment.activity as? MainActivity)?.handleBack()
                    fragment.helper?.let {
                        (it as GalleryFragment).reloadCollections()
                    }
                    val existing = fragment.purchaseViewModel
                    val activity = fragment.requireActivity()
                    if (activity != null) {
                        // Credits are charged only when priceData is FREE and overrideData is not
                        // true.
                        if (existing.priceData.value == UserStatus.FREE && existing.overrideData.value != true) {
                            val prefs = activity.getPreferences(Context.MODE_PRIVATE)
                            // Example: 3 stored credits become 2. A missing key defaults to 0 and
                            // is saved as -1.
                            val credits = prefs.getInt("CREDITS", 0) - 1
                            val refillCount = prefs.getInt("REFILL_COUNT", 0)
                            existing.repository.saveCredits(activity, credits)
                            val override = prefs.getInt("FREE_CREDIT_OVERRIDE", 0)
                            // When the last credit is spent, refillCount is 1 and
                            // FREE_CREDIT_OVERRIDE is positive, the refill time is set to now plus
                            // 86,400,000 ms (24 hours).
                            if (credits == 0 && refillCount == 1 && override > 0) {
                                existing.repository.saveRefillTime(activity, Calendar.getInstance().timeInMillis + 24 * 60 * 60 * 1000)
                            }
                            // firstLaunch is the inverse of the FINISH_ON_BOARDING flag.
                            val firstLaunch = !prefs.getBoolean("FINISH_ON_BOARDING", false)
                            val showRating = prefs.getBoolean("SHOW_RATING", false)
                            val refillTime = kotlin.collections.b_2.c(activity)
                            val userId = com.bumptech.glide.f.d(activity)
                            existing.repository.saveUserData(
                                FirebaseData(
                                    userId,
                                    credits,
                                    refillCount,
                                    showRating,
                                    firstLaunch,
                                    refillTime
                                )
                            )
                        }
                    }
                    // Two paths follow. An existing result fragment is reused after popping back
                    // to it; otherwise a new result page is built.
                    if (fragment.resultFragment != null) {
                        fragment.parentFragmentManager.popBackStack()
                        fragment.resultFragment?.let { result ->
                            result.helper?.let {
                                (it as GalleryFragment).reloadCollections()
                            }
                            // The new data is written first and the indices are reset, so the
                            // refresh calls below start from the first item.
                            result.galleryData = observerResult
                            result.themeData = fragment.themeData
                            (result.binding!! as FragmentResultBinding).imageView.setImageBitmapOld(null)
                            result.isNewResult = true
                            result.resultType = ResultType.RESULT
                            result.selectedIndex = 0
                            result.savedIndex = 0
                            result.needsRefresh = true
                            result.refreshResult()
                            result.refreshActions()
                            result.refreshTabs()
                            val resultBinding = result.binding!! as FragmentResultBinding
                            // With resultType set to RESULT above, this picks txt_result unless
                            // the type has since changed. Without a context, the type's own title
                            // is used.
                            resultBinding.titleText.text = if (result.resultType == ResultType.BEFORE_AFTER) {
                                result.context?.getString(R.string.txt_before_after) ?: result.resultType.title
                            } else {
                                result.context?.getString(R.string.txt_result) ?: result.resultType.title
                            }
                            resultBinding.beforeAfterLayout.visibility =
                                if (result.resultType != ResultType.BEFORE_AFTER) View.GONE else View.VISIBLE
                            (result.binding!! as FragmentResultBinding).extraLayout.visibility = View.GONE
                            result.refreshControls()
                            val resultViewModel = result.viewModel
                            // loadData runs last, after the views have been reset for the new
                            // result.
                            resultViewModel.loadData(result.requireContext(), observerResult)
                        }
                    } else {
                        // shareName is passed along so the new page's shared element matches the
                        // loading image's transition name.
                        val page = AppHelper.newResultFragment(observerResult, false, fragment.shareName, themeData = fragment.themeData)
                        fragment.helper?.let {
                            (it as GalleryFragment).reloadCollections()
                        }
                        val hostFragment = fragment.parentFragment as? ResultHostFragment
                        // The new page is committed only when this fragment sits inside a
                        // ResultHostFragment.
                        if (hostFragment != null) {
                            val bind = fragment.binding!! as LoadingBinding
                            val shareName = fragment.shareName
                            hostFragment.context?.let {
                                // The transitions must be set on both fragments before the commit
                                // for the shared-element animation to apply.
                                fragment.sharedElementReturnTransition = TransitionInflater.from(it).inflateTransition(R.transition.change_image_transform)
                                fragment.exitTransition = TransitionInflater.from(it).inflateTransition(R.transition.fade)
                                page.sharedElementEnterTransition = TransitionInflater.from(it).inflateTransition(R.transition.change_image_transform)
                                page.enterTransition = TransitionInflater.from(it).inflateTransition(android.R.transition.fade)
                                // The page replaces the content of root_layout_sub. The loading
                                // imageView is mapped to shareName so the image animates into the
                                // result.
                                hostFragment.childFragmentManager.beginTransaction()
                                    .setReorderingAllowed(true)
                                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                    .replace(R.id.root_layout_sub, page)
                                    .addSharedElement(bind.imageView, shareName)
                                    .commit()
                            }
                        }
                    }
                }
            }
            1 -> {
                // A false value does nothing. The cast throws if the argument is not a Boolean.
                if (p1 as Boolean) {
                    fragment.countDownTimer?.cancel()
                    fragment.timer?.cancel()
                    (fragment.activity as? MainActivity)?.let {
                        com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(it.analytics, "generate_failed")
                    }
                    // The edit action is type 1, which restarts generation with the stored
                    // bitmaps. The try-again action is type 2, which pops back off the loading
                    // screen.
                    val editAction = LoadingCallbackAction(fragment, 1)
                    val tryAgainAction = LoadingCallbackAction(fragment, 2)
                    try {
                        GenerateNsfwDialogFragment().apply {
                            editPromptAction = editAction
                            this.tryAgainAction = tryAgainAction
                        }.show(fragment.parentFragmentManager, GenerateNsfwDialogFragment::class.simpleName)
                    } catch (e: IllegalStateException) {
                        // show can throw IllegalStateException, for example once the manager has
                        // saved its state. The exception is caught and printed so the dialog is
                        // simply skipped.
                        e.printStackTrace()
                    }
                }
            }
            2 -> {
                val appId = p1 as String
                if (appId.isEmpty()) {
                    fragment.activity?.let {
                        IntentUtils.openUrl(it, "https://app-maker.example/")
                    }
                } else {
                    fragment.activity?.let {
                        IntentUtils.openUrl(it, "https://$appId/")
                    }
                }
            }
            else -> {
                // Only the fragment's own timer is cancelled on this path before the host's parent
                // manager is popped.
                if (p1 as Boolean) {
                    fragment.timer?.cancel()
                    (fragment.parentFragment as? ResultHostFragment)
                        ?.parentFragmentManager?.popBackStack()
                }
            }
        }
    }
}
