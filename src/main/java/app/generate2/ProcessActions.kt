/*
 * Runs one of three follow-up actions on a LoadingFragment, chosen by kind. Kind 0 cancels pending
 * network calls, kind 1 restarts generation from the kept bitmaps, and any other kind leaves the
 * loading screen. ResultHandler hands kinds 1 and 2 to ErrorDialog as its retry and dismiss
 * callbacks.
 */
package app.generate2

import android.view.View
import app.binding.ProgressCardBinding
import app.filter.ui.ResultContainerFragment
import com.caltabex.welnodor.ui.main.MainActivity

class ProcessActions(
    private val host: LoadingFragment,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {

        when (kind) {
            0 -> {

                // Both requests on the shared view model are cancelled, since either may be in
                // flight; a null call is skipped.
                host.generateViewModel.apply {
                    generateCall?.cancel()
                    fetchCall?.cancel()
                }

            }

            1 -> {

                // A restart needs both bitmaps, so without them nothing happens.
                if (host.scaledBitmap == null || host.originalBitmap == null) {
                    return
                }

                (host.binding as ProgressCardBinding).messageText.visibility = View.GONE

                // The new timer replaces the host's reference, so later success or failure
                // handlers cancel this one.
                val timer = RefillCountdown(host, 1).also { host.countDownTimer = it }

                timer.start()
                host.startProgressTimer()

                val firebaseLoggingMainActivity = (host.activity as? MainActivity)

                firebaseLoggingMainActivity?.run {
                    firebaseAnalytics.logEvent("generate", null)
                }

                host.uploadFilter(
                    host.scaledBitmap!!,
                    host.originalBitmap!!,
                    true
                )

            }

            else -> {

                // With a result listener the loading screen is on its own back stack; otherwise
                // the container fragment's stack is popped.
                if (host.resultListener != null) {
                    host.parentFragmentManager.popBackStack()
                } else {
                    (host.parentFragment as? ResultContainerFragment)?.parentFragmentManager?.popBackStack()
                }

            }
        }

    }
}
