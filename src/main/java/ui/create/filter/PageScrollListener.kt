/*
 * Lifts and fades the indicator during a swipe by the distance from half a page: offset 0 or 1
 * gives 0 px and alpha 1, offset 0.5 gives 18 px and alpha 0.5.
 */
package ui.create.filter

import androidx.viewpager2.widget.ViewPager2
import com.caltabex.welnodor.ui.create.CreateFragment
import kotlin.math.abs

class PageScrollListener(private val fragment: CreateFragment): ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        fragment.binding!!.indicator.translationY = (36f)*(0.5f-abs(positionOffset-0.5f))
        fragment.binding!!.indicator.alpha = 1-(0.5f-abs(positionOffset-0.5f))
    }

}
