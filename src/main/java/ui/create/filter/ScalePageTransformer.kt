/*
 * Shrinks side pages by 20% per page of distance and pulls them toward the center by offset pixels
 * per page; a page at position 1 is drawn at 0.8 scale.
 */
package ui.create.filter

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ScalePageTransformer(private val offset: Int) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
//position > 0 => go left//position < 0 => go right
        page.translationX = -offset * position
        page.scaleY = 1-(abs(position)*0.2f)
        page.scaleX = 1-(abs(position)*0.2f)
        page.alpha = 0.5f + (1-abs(position))
    }

}
