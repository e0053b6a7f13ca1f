/*
 * Lays out ViewPager2 pages as a fanned stack of cards: every page is drawn at 80% size, and pages
 * away from the current one are slid toward the center by offset per page, lowered and tilted.
 */
package ui.create.filter

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class CardPageTransformer(private val offset: Float,private val margin: Float):ViewPager2.PageTransformer{
    override fun transformPage(page: View, position: Float) {
        //position > 0 => go left//position < 0 => go right
        page.translationX = -offset * position
        // With margin 30 px, a page one position away drops 10 px.
        page.translationY = abs(position)*(margin)/3
        page.scaleY = 0.8f
        page.scaleX = 0.8f
        // Both branches reduce to 7 degrees per page of position: a page at 1 tilts 7°, at -1 it
        // tilts -7°, and the current page stays upright.
        page.rotation = when(position) {
            0f -> {
                0f
            }
            else -> {
                if (position > 0) {
                    35f - 35f * (1-abs(position)*0.2f)
                } else {
                    (1-abs(position)*0.2f)*(35f) - 35f
                }
            }
        }
        page.alpha = 0.5f + (1-abs(position))
    }

}
