/*
 * Animates a view's width linearly by rewriting its layout params on every frame; going from 100
 * to 300, at interpolated time 0.5 the width becomes 200, truncated to an Int.
 */
package app.preview.widget

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class WidthAnimation(private val target: View, private val fromWidth: Int, private val toWidth: Int) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val newWidth = (fromWidth + (toWidth - fromWidth) * interpolatedTime).toInt()
        val layoutParams = target.layoutParams
        layoutParams.width = newWidth
        target.layoutParams = layoutParams
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
