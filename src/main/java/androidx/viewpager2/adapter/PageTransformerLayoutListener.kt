/*
 * A one-shot layout-change listener that does setup which needs a measured size. The field mode picks
 * the job, and b, c and d hold the objects for that job, cast where they are used. Both modes here
 * take a view's width minus a card's width, build a page transformer from it and install it on one
 * of the create screen's pagers; mode 2 then starts the fragment's postponed enter transition. The
 * other modes of this R8-merged class (viewpager2's page placement, the preview pager) are in
 * PageTransformerLayoutListenerKinds.
 */
package androidx.viewpager2.adapter

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.view.updateLayoutParams
import ui.create.filter.ScalePageTransformer
import com.google.android.material.card.MaterialCardView
import com.caltabex.welnodor.R
import app.filter.create.CreateFragment
import ui.create.filter.CardPageTransformer

/**
 * Layout listener shared by several pager screens; [mode] selects what happens once the watched view is laid out.
 */
class PageTransformerLayoutListener private constructor(
    @JvmField val mode: Int,
    @JvmField val b: Any,
    @JvmField val c: Any,
    @JvmField val d: Any,
) : View.OnLayoutChangeListener {

    /**
     * Reorders the arguments for the primary constructor, so the view lands in c and the mode is
     * given last.
     */
    constructor(b: Any, view: View, d: Any, mode: Int) : this(mode, b, view, d)

    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (mode) {
            2 -> {
                // Sizes both side panels like the card, shrinks them and sets up the pager transformer.
                val card = d as MaterialCardView
                // Unregistering comes first so the resizing below cannot run this block again when
                // it triggers another layout pass.
                view.removeOnLayoutChangeListener(this)
                val fragment = b as CreateFragment
                val frontPreview = fragment.binding!!.footerPanel
                // The card's width and height are known only after layout, which is why the
                // panels are sized in this listener.
                frontPreview.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = card.width
                    height = card.height
                }
                fragment.binding!!.footerPanel.scaleY = 0.8f
                fragment.binding!!.footerPanel.scaleX = 0.8f
                val backPreview = fragment.binding!!.rightPanel
                backPreview.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = card.width
                    height = card.height
                }
                fragment.binding!!.rightPanel.scaleY = 0.8f
                fragment.binding!!.rightPanel.scaleX = 0.8f
                val margin = fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                // Two margins plus the width the card leaves free in c; the margin is also passed
                // on to the transformer on its own.
                val offset = 2 * margin + ((c as View).width - card.width)
                val transformer = CardPageTransformer(offset, margin)
                fragment.binding!!.topPager.setPageTransformer(transformer)
                fragment.startPostponedEnterTransition()
            }
            else -> {
                view.removeOnLayoutChangeListener(this)
                // This mode adds no margins: the offset is just c's width subtracted from b's. It
                // does not start the postponed enter transition.
                val offset = (b as View).width - (c as CardView).width
                val transformer = ScalePageTransformer(offset)
                (d as CreateFragment).binding!!.bottomPager.setPageTransformer(transformer)
            }
        }
    }
}
