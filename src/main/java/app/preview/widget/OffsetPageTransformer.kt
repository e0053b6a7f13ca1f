/*
 * Pulls side pages toward the center by offset per page and shrinks them; at position 1, a page is
 * scaled to 0.8 with alpha 0.5.
 */
package app.preview.widget

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class OffsetPageTransformer(private val offset: Float) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -offset * position
        page.scaleY = 1 - 0.2f * abs(position)
        page.scaleX = 1 - 0.2f * abs(position)
        page.alpha = 0.5f + (1 - abs(position))
    }
}
