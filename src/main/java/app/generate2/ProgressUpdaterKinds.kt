/*
 * The onboarding kind of app.generate2.ProgressUpdater: the same progress frame drawn on the
 * onboarding loading screen (OnboardingLoadingFragment) while the free try renders.
 */
package app.generate2

import app.binding.ProcessingBinding
import app.ui.base.BaseFragment
import app.onboarding.OnboardingLoadingFragment
import com.caltabex.welnodor.R
import java.util.Calendar

fun runOnboardingProgress(host: BaseFragment<*>, startTime: Long) {

        // Same checks and timing formula as kind 0, applied to the onboarding screen.
        val onboardingFragment = host as OnboardingLoadingFragment

        if (onboardingFragment.context != null) {

            if(onboardingFragment.isBindingReleased()) {
                return
            }

            val processingBinding = onboardingFragment.binding as ProcessingBinding
            val progressView = processingBinding.progressView

            val date = Calendar.getInstance()
            val diff = (date.timeInMillis - startTime).toDouble()

            val div = (Math.rint(diff / 100.0) * 10.0) / 10.0 / 10.0

            // Approaches 1.0 as the elapsed time grows
            val percent = 1.0 - 1.0 / (1.0 + 0.3 * div)

            val estimatedTime =
                onboardingFragment.getString(R.string.txt_estimated_time, "$div")

            val currentPercent =
                onboardingFragment.getString(R.string.txt_value_percent, (percent * 100).toInt())

            progressView.apply {
                rightText = currentPercent
                leftText = estimatedTime
                invalidate()
            }

            val progress = (percent * 1000).toInt()
            (onboardingFragment.binding as ProcessingBinding).progressView.setProgress(progress, true)
        }

}
