/*
 * A CountDownTimer that ticks once per second and behaves according to type. Types 0 and 1 come
 * from a LoadingFragment with a fixed 10-second span; they ignore ticks and, on finish, reveal the
 * cancel button unless a result is already ready. Type 2 comes from a CreditsPopup with a
 * caller-chosen span; it writes the remaining hours, minutes and seconds into the popup's refill
 * text on each tick and calls refillCredits when done.
 */
package app.loading

import android.os.CountDownTimer
import android.view.View
import androidx.fragment.app.Fragment
import app.databinding.LoadingBinding
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.dialog.credits.CreditsPopup
import com.caltabex.welnodor.ui.loading.LoadingFragment
import java.util.concurrent.TimeUnit

class CountdownTimer private constructor(
    @JvmField val type: Int,
    @JvmField val target: Fragment,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {

    /**
     * The caller picks type 0 or 1; both behave the same here.
     */
    constructor(
        target: LoadingFragment,
        type: Int
    ) : this(type, target, 10000L)

    /**
     * Popup timers are always type 2, so they take the else branches in onFinish and onTick.
     */
    constructor(
        target: CreditsPopup,
        millisInFuture: Long
    ) : this(2, target, millisInFuture)

    public override fun onFinish() {
        when (type) {
            0 -> {
                cancel()
                val loading = target as LoadingFragment
                // The context check skips view access once the fragment is detached. A ready
                // result keeps the cancel button hidden.
                if (loading.context != null && !loading.isResultReady()) {
                    (loading.binding!! as LoadingBinding).cancelButton.visibility = View.VISIBLE
                }
            }
            1 -> {
                cancel()
                val loading = target as LoadingFragment
                if (loading.context != null && !loading.isResultReady()) {
                    (loading.binding!! as LoadingBinding).cancelButton.visibility = View.VISIBLE
                }
            }
            else -> (target as CreditsPopup).refillCredits()
        }
    }

    public override fun onTick(millisUntilFinished: Long) {
        when (type) {
            0, 1 -> {
            }
            else -> {
                // Each unit drops the part already counted in the next larger unit. Example:
                // 90,061,000 ms gives hours 25 - 24 = 1, minutes 1501 - 1500 = 1 and seconds 90061
                // - 90060 = 1, so whole days are never shown.
                val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                String.format("%02dh %02dm %02ds", hours, minutes, seconds)
                val popupTarget = target as CreditsPopup
                // Ticks that arrive after the popup has detached are skipped instead of touching
                // its binding.
                if (popupTarget.context != null) {
                    val popup = popupTarget
                    val binding = popup.binding
                    binding.refillTimeText.text = popup.getString(
                        R.string.txt_refilling_in,
                        hours, minutes, seconds
                    )
                }
            }
        }
    }
}
