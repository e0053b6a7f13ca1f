/*
 * Once the current filter card has been laid out, sizes the layoutChoose and layoutBgChoose
 * overlays to the card's measured width and height at 0.8 scale. It then gives pagerFilter a
 * RotatingPageTransformer built from the page and card widths and resumes the fragment's postponed
 * enter transition.
 */
package ui.pager

import android.view.View
import android.view.ViewGroup
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.create.CreateFragment

class DefaultCardLayoutListener(
    private val fragment: CreateFragment,
    private val itemView: View,
    private val card: View
) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        currentView: View, left: Int, top: Int, right: Int, bottom: Int,
        leftWas: Int, topWas: Int, rightWas: Int, bottomWas: Int
    ) {
        // Detaching first makes this a one-shot listener; later layout passes of the card would
        // otherwise reapply sizes, replace the transformer and restart the transition.
        currentView.removeOnLayoutChangeListener(this)
        val params: ViewGroup.LayoutParams = fragment.binding.layoutChoose.layoutParams
        params.width = card.width
        params.height = card.height
        fragment.binding.layoutChoose.layoutParams = params
        fragment.binding.layoutChoose.scaleY = .8f
        fragment.binding.layoutChoose.scaleX = .8f


        val paramsLayoutBg: ViewGroup.LayoutParams =
            fragment.binding.layoutBgChoose.layoutParams
        paramsLayoutBg.width = card.width
        paramsLayoutBg.height = card.height
        fragment.binding.layoutBgChoose.layoutParams = paramsLayoutBg

        fragment.binding.layoutBgChoose.scaleY = .8f
        fragment.binding.layoutBgChoose.scaleX = .8f


        val itemMargin = fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
        // A page's spare width plus a margin on both sides, e.g. itemView 1080, card 900 and
        // margin 24 give 180 + 48 = 228.
        val heightCurrent = ((itemView.width - card.width) + (2 * itemMargin))
        val viewTranslationPageTransformer = RotatingPageTransformer(heightCurrent, itemMargin)
        fragment.binding.pagerFilter.setPageTransformer(viewTranslationPageTransformer)
        // Called last, so the transition starts only after the overlays and transformer are in
        // place.
        fragment.startPostponedEnterTransition()
    }
}
