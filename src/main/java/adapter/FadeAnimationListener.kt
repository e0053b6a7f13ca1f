/*
 * Loops the featured card's fade: when one of the two fades ends, the other one starts on the
 * result image. Kind 0 ends the fade-in, kind 1 the fade-out.
 */
package adapter

import android.view.animation.Animation

class FadeAnimationListener(
    private val holder: FeaturedViewHolder,
    private val next: Animation,
    private val kind: Int
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        holder.binding.imgResult.startAnimation(next)
    }
}
