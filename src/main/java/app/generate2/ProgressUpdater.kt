/*
 * Redraws a progress bar from the time elapsed since startTime, for a LoadingFragment (kind 0) or
 * an OnboardingLoadingFragment (other kinds): the same formula, only the fragment and binding differ.
 * Each run draws one frame: rounded elapsed seconds on the left, a percentage on the right and the
 * bar position.
 */
package app.generate2

import app.binding.ProcessingBinding
import app.binding.ProgressCardBinding
import app.onboarding.OnboardingLoadingFragment
import app.ui.base.BaseFragment
import com.caltabex.welnodor.R
import java.util.Calendar

class ProgressUpdater(private val host: BaseFragment<*>, private val startTime: Long, private val kind: Int) :
    Runnable {

    override fun run() {
        // A run that arrives after the fragment is detached or its binding released is skipped.
        if (host.context == null || host.isBindingReleased()) {
            return
        }

        // The cast assumes kind 0 was built with a LoadingFragment and other kinds with an
        // OnboardingLoadingFragment; any other host throws ClassCastException.
        val progressView = when (kind) {
            0 -> ((host as LoadingFragment).binding as ProgressCardBinding).progressView
            else -> ((host as OnboardingLoadingFragment).binding as ProcessingBinding).progressView
        }

        val date = Calendar.getInstance()
        val diff = (date.timeInMillis - startTime).toDouble()

        // Elapsed seconds rounded to tenths: 2,345 ms gives rint(23.45) = 23, then
        // 2.3.
        val div = (Math.rint(diff / 100.0) * 10.0) / 10.0 / 10.0

        // Approaches 1.0 as the elapsed time grows
        val percent = 1.0 - 1.0 / (1.0 + 0.3 * div)

        val estimatedTime =
            host.getString(R.string.txt_estimated_time, "$div")

        // With div 2.3, percent is 1 − 1/1.69 ≈ 0.408, shown as 40% and set as
        // progress 408; it reaches 0.75 only at 10 s.
        val currentPercent =
            host.getString(R.string.txt_value_percent, (percent * 100).toInt())

        progressView.apply {
            rightText = currentPercent
            leftText = estimatedTime
            invalidate()
        }

        // Progress is in tenths of a percent, so the bar moves more finely than the
        // whole-number label.
        val progress = (percent * 1000).toInt()
        progressView.setProgress(progress, true)
    }
}
