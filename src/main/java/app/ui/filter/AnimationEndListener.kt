package app.ui.filter

import android.view.animation.Animation

/**
 * Keeps the selected preview page's highlight looping: when one sweep ends, the opposite sweep
 * starts on the page's crop panel together with the highlight's move (to the left after the
 * expand, kind 0; to the right after the collapse, kind 1) and the images' scale, for as long as
 * the holder is animating.
 */
class AnimationEndListener(
    private val holder: PagerViewHolder,
    private val nextSweep: Animation,
    private val move: Animation,
    private val scale: Animation,
    private val kind: Int
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        if (!holder.isAnimating) return
        holder.binding.panel.startAnimation(nextSweep)
        holder.binding.footerFrame.startAnimation(move)
        holder.binding.iconE.startAnimation(scale)
        holder.binding.iconD.startAnimation(scale)
    }
}
