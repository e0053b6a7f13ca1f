package app.preview

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Width animation class
 * @param view target
 * @param startWidth start width
 * @param endWidth end width
 */
class WidthAnimation(
    var view: View,
    val startWidth: Int,
    val endWidth: Int
) : Animation() {

    /**
     * Width changes linearly with interpolated time. For example, 100 to 300 at 0.5 gives 200.
     * Reassigning layoutParams triggers a relayout.
     */
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // the mathematical equation for animation
        val interpolatedWidth = (startWidth + (endWidth - startWidth) * interpolatedTime).toInt()
        val layoutParams = view.layoutParams
        layoutParams.width = interpolatedWidth
        view.layoutParams = layoutParams
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
    }

    /**
     * Returns true because the width change alters the view's layout bounds.
     */
    override fun willChangeBounds(): Boolean {
        return true
    }

}
