/*
 * Chains onboarding animations: when the watched animation ends, it starts enterAnimation on
 * barLayout, exitAnimation on rightFrame and fadeAnimation on both images of the fragment's
 * binding. The two mode branches are identical, so mode does not change what runs. The start and
 * repeat callbacks and the private fade-step methods do nothing.
 */
package app.onboarding

import android.view.animation.Animation
import app.preview.WidthAnimation

class AnimationChainListener : Animation.AnimationListener {
    val enterAnimation: WidthAnimation
    val exitAnimation: Animation
    val mode: Int
    val fadeAnimation: Animation
    val fragment: OnboardingLoadingFragment

    constructor(fragment: OnboardingLoadingFragment, enterAnimation: WidthAnimation, exitAnimation: Animation, secondAnimation: Animation, type: Int) {
        this.mode = type
        this.fragment = fragment
        this.enterAnimation = enterAnimation
        this.exitAnimation = exitAnimation
        this.fadeAnimation = secondAnimation
    }

    override fun onAnimationEnd(animation: Animation?) {
        val shouldProceed: Boolean

        when(mode) {
            0->{
                    // check should proceed
                    shouldProceed = !fragment.isBindingReleased()
                // This check keeps the binding!! dereferences below from throwing a
                // NullPointerException once the fragment reports its binding released.
                if (shouldProceed) {
                    fragment.binding!!.barLayout.startAnimation(enterAnimation)
                    fragment.binding!!.rightFrame.startAnimation(exitAnimation)
                    // Both images are given the same Animation object, so they share one timing.
                    fragment.binding!!.firstImage.startAnimation(fadeAnimation)
                    fragment.binding!!.secondImage.startAnimation(fadeAnimation)
                }
                return
            }
            else->{
                 shouldProceed = !fragment.isBindingReleased()
                if (shouldProceed) {
                    fragment.binding!!.barLayout.startAnimation(enterAnimation)
                    fragment.binding!!.rightFrame.startAnimation(exitAnimation)
                    fragment.binding!!.firstImage.startAnimation(fadeAnimation)
                    fragment.binding!!.secondImage.startAnimation(fadeAnimation)
                }
                return
            }
        }
    }

    private fun onStartFadeStep(animation: Animation?) {
    }

    private fun onRepeatFadeStep(animation: Animation?) {
    }

    private fun onEndFadeStep(animation: Animation?) {
    }

    private fun onFinishFadeStep(animation: Animation?) {
    }

    /**
     * Only the end of an animation triggers the chain, and start and repeat events are ignored.
     */
    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
