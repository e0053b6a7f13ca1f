/*
 * A no-argument action on a LoadingFragment, chosen by type, that always returns Unit. Type 0
 * cancels the view model's pending and API calls. Type 1 restarts generation when both bitmaps
 * exist: it hides the cancel button, starts a fresh 10-second CountdownTimer and the fragment's
 * own timer, then calls verifyAppCheck. Any other type pops back the same way GalleryResultHandler
 * does on failure.
 */
package app.loading

import android.view.View
import app.databinding.LoadingBinding
import app.functions.ActionCallback
import app.result.ResultHostFragment
import com.caltabex.welnodor.ui.loading.LoadingFragment
import com.caltabex.welnodor.ui.main.MainActivity

class LoadingCallbackAction(
    @JvmField val fragment: LoadingFragment,
    @JvmField val type: Int
) : ActionCallback {
    override fun invoke(): Any {
        when (type) {
            0 -> {
                val viewModel = fragment.viewModel
                viewModel.pendingCall?.cancel()
                viewModel.apiCall?.cancel()
                return Unit
            }
            1 -> {
                // If either bitmap is missing, nothing happens and Unit is returned.
                if (fragment.scaledBitmap != null && fragment.originalBitmap != null) {
                    (fragment.binding!! as LoadingBinding).cancelButton.visibility = View.GONE
                    // Storing the timer on the fragment lets GalleryResultHandler cancel it when a
                    // result arrives; otherwise the cancel button would reappear after 10 seconds.
                    val timer = CountdownTimer(fragment, 1)
                    fragment.countDownTimer = timer
                    timer.start()
                    fragment.startTimer()
                    (fragment.activity as? MainActivity)?.let {
                        com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(it.analytics, "generate")
                    }
                    fragment.verifyAppCheck(
                        fragment.scaledBitmap!!,
                        fragment.originalBitmap!!,
                        true
                    )
                }
                return Unit
            }
            else -> {
                // popBackStack returns Unit, so the host fallback runs only when resultFragment is
                // null.
                fragment.resultFragment?.let {
                    fragment.parentFragmentManager.popBackStack()
                } ?: run {
                    (fragment.parentFragment as? ResultHostFragment)
                        ?.parentFragmentManager?.popBackStack()
                }
                return Unit
            }
        }
    }
}
