/*
 * A CountDownTimer that ticks every second, shared by two kinds of host. LoadingFragment (kinds 0
 * and 1, fixed 10 s) shows its message text when time runs out. CreditsDialog (kind 2,
 * caller-chosen length) shows the time left on each tick and refills credits at the end. The
 * private constructor lets the public ones fix the kind and the duration for each host.
 */
package app.generate2

import android.os.CountDownTimer
import androidx.fragment.app.Fragment
import app.binding.ProgressCardBinding
import app.credits.CreditsDialog
import android.view.View
import com.caltabex.welnodor.R
import java.util.concurrent.TimeUnit

/**
 * kind selects both the host cast and the behavior; any kind other than 0 or 1 is treated as a
 * CreditsDialog.
 */
class RefillCountdown private constructor(private val kind: Int, private val host: Fragment, millis: Long) :
    CountDownTimer(millis, 1000) {

    /**
     * Loading screens always get 10,000 ms, counted in 1,000 ms steps.
     */
    constructor(fragment: LoadingFragment, kind: Int) : this(kind, fragment, 10000L)

    constructor(dialog: CreditsDialog, millisInFuture: Long) : this(2, dialog, millisInFuture)

    override fun onFinish() {
        when(kind) {
            0 -> {

                cancel()

                val loadingFragment = host as LoadingFragment

                // The message is shown only if the fragment is still attached and its binding not
                // released.
                if (loadingFragment.context != null) {

                    if(loadingFragment.isBindingReleased()) {
                        return
                    }

                    (loadingFragment.binding as ProgressCardBinding).messageText.visibility = View.VISIBLE
                }

            }

            1 -> {

                // Same as kind 0.
                cancel()

                val loadingFragment = host as LoadingFragment

                if (loadingFragment.context != null) {

                    if(loadingFragment.isBindingReleased()) {
                        return
                    }

                    (loadingFragment.binding as ProgressCardBinding).messageText.visibility = View.VISIBLE
                }

            }

            else -> {
                (host as CreditsDialog).refillCredits()
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        when(kind) {
            0 -> {

            }

            1 -> {

            }

            else -> {

                // Each value is the remainder within the next larger unit: 3,725,000 ms gives
                // hours 1, minutes 62 − 60 = 2 and seconds 3,725 − 3,720 = 5. Hours drop whole
                // days, so 25 h shows as 1.
                val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                        TimeUnit.DAYS.toHours(
                            TimeUnit.MILLISECONDS.toDays(
                                millisUntilFinished
                            )
                        )
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(
                                millisUntilFinished
                            )
                        )
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(
                                millisUntilFinished
                            )
                        )

                // The formatted value is not used; the label comes from the string resource below
                String.format("%02dh %02dm %02ds", hours, minutes, seconds)

                val creditsDialog = host as CreditsDialog

                // The label is set only while the dialog is attached, since getString needs a
                // context.
                if (creditsDialog.context != null) {
                    creditsDialog.binding.tvTimer.text =
                        creditsDialog.getString(R.string.txt_refilling_in, hours, minutes, seconds)
                }

            }
        }
    }
}
