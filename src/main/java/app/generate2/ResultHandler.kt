/*
 * Receives the outcomes of a generation request for a LoadingFragment and updates its screen,
 * timers, credits and navigation; kind picks which callback this instance is. Kind 0 takes the
 * returned GalleryData, kind 1 a failure flag, kind 2 an endpoint host string and any other kind a
 * cancel flag. Paths that end the wait cancel the host's timers before navigating. A successful
 * result goes either to an existing result fragment (host.resultListener) or to a new one placed
 * in ResultContainerFragment.
 */
package app.generate2

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionInflater
import app.binding.ProgressCardBinding
import app.data.FirebaseData
import app.dialog2.GenerateNsfwDialogFragment
import com.caltabex.welnodor.ui.result.ResultType as ImageComparisonMode
import app.filter.ui.ResultContainerFragment
import app.filter.ui.ResultFragment
import com.caltabex.iap_credits_module.UserStatus
import app.ui.EndpointPreferencesKt
import com.caltabex.iap_credits_module.getAndroidId
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.ui.main.MainActivity
import java.util.Calendar

class ResultHandler(private val host: LoadingFragment, private val kind: Int) :
    (Any?) -> Unit {

    override fun invoke(argument: Any?) {
        when(kind) {
            0 -> {

                // A null result means the request produced no gallery; a value of any other type
                // would throw ClassCastException here.
                val galleryData = argument as GalleryData?

                if (galleryData == null) {

                    (host.activity as? MainActivity)?.apply {
                        firebaseAnalytics.logEvent("generate_failed", null)
                    }

                    val scaledBitmap = host.scaledBitmap
                    val resizedBitmap = host.originalBitmap

                    // Only one automatic resubmission happens: it gives up when host.isRetry is
                    // already set or either bitmap is gone, and otherwise uploads the same pair
                    // again with the flag true.
                    if (host.isRetry || scaledBitmap == null || resizedBitmap == null) {

                        // The toast needs a context, so a detached fragment skips it but still
                        // stops its timers and leaves.
                        if(host.context != null) {
                            Toast.makeText(
                                host.requireContext(),
                                "Server Maintenance!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        host.countDownTimer?.cancel()
                        host.progressTimer?.cancel()
                        host.progressTimer = null

                        // Same navigation rule as ProcessActions' dismiss: the loading screen's
                        // own stack when a listener exists, otherwise the container's.
                        if (host.resultListener != null) {
                            host.parentFragmentManager.popBackStack()
                        } else {
                            (host.parentFragment as? ResultContainerFragment)?.parentFragmentManager?.popBackStack()
                        }

                    } else {

                        host.uploadFilter(
                            scaledBitmap,
                            resizedBitmap,
                            true
                        )

                    }
                } else {

                    (host.activity as? MainActivity)?.apply {
                        firebaseAnalytics.logEvent("generate_success", null)
                    }

                    host.countDownTimer?.cancel()
                    host.progressTimer?.cancel()
                    host.progressTimer = null

                    val progressCardBinding = host.binding as ProgressCardBinding
                    // The bar is set to 100% here because ProgressUpdater's curve only approaches
                    // it.
                    progressCardBinding.progressView.setPercent(host.getString(R.string.txt_value_percent, 100))

                    (host.activity as? MainActivity)?.run {
                        handleBackPress()
                    }

                    host.loadingListener?.reloadCollections()

                    host.viewModel.let { creditsViewModel ->
                        val requireActivity = host.requireActivity()
                        // Credits are spent only for free users who have no purchased credits; any
                        // other product status leaves the stored counters untouched.
                        if (creditsViewModel.productStatus.value == UserStatus.FREE) {
                            if (creditsViewModel.purchaseCreditLive.value != true) {
                                val creditsRepository = creditsViewModel.repository
                                var credits = requireActivity.getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", 0)
                                var refillCount = requireActivity.getPreferences(Context.MODE_PRIVATE).getInt("REFILL_COUNT", 0)
                                // The prefix decrement changes both the local value and the saved
                                // one: 3 stored credits are saved and synced as 2.
                                creditsRepository.saveCredits(requireActivity, --credits)
                                val freeCreditOverride = requireActivity.getPreferences(Context.MODE_PRIVATE).getInt("FREE_CREDIT_OVERRIDE", 0)
                                // Only when this generation spent the last credit (credits now
                                // exactly 0), the refill count is 1 and an override is set does
                                // the refill time move to one day (86,400,000 ms) from now.
                                if (credits == 0) {
                                    if (refillCount == 1 && freeCreditOverride > 0) {
                                        creditsRepository.saveRefillTime(requireActivity, Calendar.getInstance().timeInMillis + 86400000L)
                                    }
                                }
                                // The synced onboarding flag is the inverse of FINISH_ON_BOARDING,
                                // so it is true while onboarding is unfinished.
                                val showOnBoarding = !requireActivity.getPreferences(Context.MODE_PRIVATE)
                                    .getBoolean("FINISH_ON_BOARDING", false)
                                val showRating = requireActivity.getPreferences(Context.MODE_PRIVATE)
                                    .getBoolean("SHOW_RATING", false)
                                // time-first-using is kept in seconds.
                                val installedAt = requireActivity.packageManager
                                    .getPackageInfo(requireActivity.packageName, 0).firstInstallTime / 1000
                                val firebaseUserId = getAndroidId(requireActivity)
                                // The synced data carries the decremented credits and the
                                // unchanged refill count read above.
                                creditsRepository.saveFirebaseData(
                                    FirebaseData(
                                        firebaseUserId,
                                        credits,
                                        refillCount,
                                        showRating,
                                        showOnBoarding,
                                        installedAt
                                    )
                                )
                            }
                        }
                    }

                    // An existing result screen is reused: the loading screen is popped and that
                    // fragment is reset to show the new gallery.
                    if (host.resultListener != null) {

                        host.parentFragmentManager.popBackStack()

                        host.resultListener?.let { resultFragment ->
                            val themeData = host.themeData

                            resultFragment.galleryFragment?.reloadCollections()
                            resultFragment.galleryData = galleryData
                            resultFragment.themeData = themeData
                            // These resets put the screen in RESULT mode at the first ratio before
                            // the new images load.
                            resultFragment.mode = ImageComparisonMode.RESULT
                            resultFragment.selectedRatioIndex = 0
                                                        resultFragment.isFirstLoad = true
                            // The mode label, the before/after pane and the zoom views follow the
                            // mode; the view model then loads the new gallery's images.
                            resultFragment.refreshModeUi()
                            resultFragment.updateViewVisibility()
                            resultFragment.resetResultImage()
                        }

                    } else {

                        // With no listener, a new result fragment is built with the host's share
                        // name and theme.
                        val resultFragment =
                            ResultFragment.newInstance(
                                galleryData,
                                false,
                                host.shareName,
                                null
                            ).also { it.themeData = host.themeData }

                        host.loadingListener?.reloadCollections()

                        (host.parentFragment as? ResultContainerFragment)?.let {

                            val imageView =
                                (host.binding as ProgressCardBinding).logoImage
                            val transitionName =
                                host.shareName
                            val context = it.context

                            // Without a context nothing is replaced, so the loading screen stays
                            // in the container.
                            if (context != null) {
                                // Both fragments get their transitions before the commit, so the
                                // logo image moves into the result under host.shareName while the
                                // rest fades.
                                host.sharedElementReturnTransition = TransitionInflater.from(context).inflateTransition(R.transition.change_image_transform)
                                host.exitTransition = TransitionInflater.from(context).inflateTransition(R.transition.fade)

                                resultFragment.sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(R.transition.change_image_transform)
                                resultFragment.enterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.fade)

                                val beginTransaction = it.childFragmentManager.beginTransaction()
                                // Reordering is allowed so the shared element transition can run
                                // across the replace.
                                beginTransaction.setReorderingAllowed(true)
                                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                beginTransaction.replace(R.id.root_layout_sub, resultFragment)
                                beginTransaction.addSharedElement(imageView, transitionName)
                                beginTransaction.commit()
                            }

                        }

                    }

                }
            }

            1 -> {

                // A false flag does nothing.
                val forceRetry = argument as Boolean

                if (forceRetry) {

                    host.countDownTimer?.cancel()
                    host.progressTimer?.cancel()
                    host.progressTimer = null

                    (host.activity as? MainActivity)?.apply {
                        firebaseAnalytics.logEvent("generate_failed", null)
                    }

                    // Retry reruns generation through ProcessActions kind 1; dismiss uses kind 2,
                    // which leaves the loading screen.
                    try {
                        val session = GenerateNsfwDialogFragment().also {
                            it.tryAgainAction = ProcessActions(host, 1)
                            it.editPromptAction = ProcessActions(host, 2)
                        }
                        // The dialog is added allowing state loss, so it still appears after the
                        // fragment manager has saved its state; an IllegalStateException from an
                        // unattached host is caught and printed so the failure path does not crash.
                        host.parentFragmentManager.beginTransaction()
                            .add(session, GenerateNsfwDialogFragment::class.simpleName)
                            .commitAllowingStateLoss()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }

                }

            }

            2 -> {
                // A null host string throws here. An empty one selects the built-in default
                // endpoint, and any other value is wrapped with an https scheme and a trailing
                // slash.
                val it = (argument as String?)!!

                // Nothing is saved when the fragment is not attached to an activity.
                host.activity?.let { activity ->
                    if (it.isEmpty()) {
                        EndpointPreferencesKt.saveEndpoint(activity, "https://app-studio.example/")
                    } else {
                        EndpointPreferencesKt.saveEndpoint(activity, "https://$it/")
                    }
                }

            }

            else -> {

                val forceCancel = argument as Boolean

                // Only the progress timer is cancelled here, and only the container's back stack
                // is popped; without a ResultContainerFragment parent the screen stays.
                if (forceCancel) {

                    host.progressTimer?.cancel()
                    host.progressTimer = null

                    (host.parentFragment as? ResultContainerFragment)?.run {
                        parentFragmentManager.popBackStack()
                    }
                }

            }
        }
    }
}
