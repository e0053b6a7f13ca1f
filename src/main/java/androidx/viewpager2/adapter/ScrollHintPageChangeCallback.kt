/*
 * A page-change callback; the field mode picks the behaviour and target holds the object it acts
 * on, cast where it is used. Mode 3 animates the create screen's scroll hint (ic_play, the
 * binding's badgeView) as the top pager scrolls; any other mode does nothing here. The other modes
 * of this R8-merged class (viewpager2's own callbacks, a theme pager's selection) are in
 * ScrollHintPageChangeCallbackKinds.
 */
package androidx.viewpager2.adapter

import app.filter.create.CreateFragment
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Page change callback shared by several pagers; [mode] selects the behaviour and [target] holds its target.
 */
class ScrollHintPageChangeCallback(@JvmField val target: Any, @JvmField val mode: Int) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (mode) {
            3 -> {
                // Lifts and fades the hint the closer the pager is to halfway between pages.
                val fragment = target as CreateFragment
                val scrollHint = fragment.binding!!.badgeView
                // The hint moves by (0.5 - |offset - 0.5|) * 36. An offset of 0 gives translation
                // 0 and alpha 1, an offset of 0.25 gives 9 and 0.75, and an offset of 0.5 gives 18
                // and 0.5, so alpha never falls below 0.5.
                val distance = positionOffset - 0.5f
                scrollHint.translationY = (0.5f - abs(distance)) * 36.0f
                fragment.binding!!.badgeView.alpha = 1 - (0.5f - abs(distance))
            }
            else -> {}
        }
    }
}
