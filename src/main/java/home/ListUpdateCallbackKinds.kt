/*
 * The kinds of the R8-merged home.ListUpdateCallback that no built caller makes: starting a
 * generation with an App Check token (1, generate2's LoadingFragment, whose startGeneration is
 * private; its token in app.token.Status2, not in the code) and the onboarding's filtered-image
 * save (2); the built LoadingFragment and OnboardingLoadingFragment pass the token on in their own
 * success listeners. Left out of the build (left-out.txt).
 */
package home

import android.graphics.Bitmap
import app.callback.ConfigRepository
import app.generate2.LoadingFragment
import app.onboarding.OnboardingLoadingFragment
import app.token.Status2
import app.util3.UnitValue

class ListUpdateCallbackKinds(
    private val first: Any?, 
    private val second: Any?, 
    private val third: Any?,
    private val kind: Int
) : ConfigRepository {
    override fun invoke(value: Any?): Any {
        when (kind) {
            1 -> {
                val loadingFragment = first as LoadingFragment
                val sourceBitmap = second as Bitmap
                val removedBgImg = third as Bitmap
                val outStatus = value as Status2
                // Generation starts only while the fragment still has a context; a result that
                // arrives after it has lost its context is dropped.
                if (loadingFragment.context != null) {
                    loadingFragment.startGeneration(sourceBitmap, removedBgImg, outStatus.token)
                }
                return UnitValue.instance
            }

            2 -> {
                val loadingFragment = first as OnboardingLoadingFragment
                val removedBgImg = second as Bitmap
                val outStatus = third as String
                value as Boolean
                loadingFragment.saveFilteredImage(removedBgImg, outStatus)
            }
        }
        return UnitValue.instance
    }
}
