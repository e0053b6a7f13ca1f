package app.onboarding

import android.view.animation.Animation
import app.databinding.FragmentOnBoardingLoadingBinding
import app.preview.widget.WidthAnimation
import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment

/**
 * When an animation ends, this restarts the four loading-screen animations, so they keep chaining
 * while the view exists.
 */
class AnimationChainListener : Animation.AnimationListener {
    val enterAnimation: WidthAnimation
    val exitAnimation: Animation
    val mode: Int
    val fadeAnimation: Animation
    val fragment: OnBoardingLoadingFragment

    constructor(fragment: OnBoardingLoadingFragment, enterAnimation: WidthAnimation, exitAnimation: Animation, secondAnimation: Animation, type: Int) {
        this.mode = type
        this.fragment = fragment
        this.enterAnimation = enterAnimation
        this.exitAnimation = exitAnimation
        this.fadeAnimation = secondAnimation
    }

    override fun onAnimationEnd(animation: Animation?) {
        val shouldProceed: Boolean

        // Both modes currently run the same steps.
        when(mode) {
            0->{
                    // check should proceed
                    shouldProceed = !fragment.isViewDestroyed()
                if (shouldProceed) {
                    (fragment.binding!! as FragmentOnBoardingLoadingBinding).enterView.startAnimation(enterAnimation)
                    (fragment.binding!! as FragmentOnBoardingLoadingBinding).exitView.startAnimation(exitAnimation)
                    (fragment.binding!! as FragmentOnBoardingLoadingBinding).fadeView.startAnimation(fadeAnimation)
                    (fragment.binding!! as FragmentOnBoardingLoadingBinding).secondFadeView.startAnimation(fadeAnimation)
                }
                return
            }
            else->{
                 shouldProceed = !fragment.isViewDestroyed()
                if (shouldProceed) {
                    (fragment.binding!! as FragmentOnBoardingLoadingBinding).enterView.startAnimation(enterAnimation)
                    (fragment.binding!! as FragmentOnBoardingLoadingBinding).exitView.startAnimation(exitAnimation)
                    (fragment.binding!! as FragmentOnBoardingLoadingBinding).fadeView.startAnimation(fadeAnimation)
                    (fragment.binding!! as FragmentOnBoardingLoadingBinding).secondFadeView.startAnimation(fadeAnimation)
                }
                return
            }
        }
    }

    /**
     * These helpers are empty and are never called.
     */
    private fun onStartFadeStep(animation: Animation?) {
    }

    private fun onRepeatFadeStep(animation: Animation?) {
    }

    private fun onEndFadeStep(animation: Animation?) {
    }

    private fun onFinishFadeStep(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
