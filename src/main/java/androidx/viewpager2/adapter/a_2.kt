/*
 * A one-shot layout-change listener that does setup which needs a measured size. The field a picks
 * the job, and b, c and d hold the objects for that job, cast where they are used. Mode 0 waits
 * until a container has a parent, then passes the holder in c to the adapter in d. The other modes
 * take a view's width minus a card's width, build a page transformer from it and install it on a
 * pager. Modes 1 and 2 then call the fragment's onPagerReady.
 */
package androidx.viewpager2.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.view.updateLayoutParams
import app.binding.PagerScreenBinding
import binding.ViewPagerBinding
import carousel.ZoomPageTransformer
import com.google.android.material.card.MaterialCardView
import com.caltabex.welnodor.R
import app.filter.create.CreateFragment
import app.ui.filter.PreviewFilterFragment
import transformer.ScalePageTransformer
import transformer.SlidePageTransformer

/**
 * Layout listener shared by several pager screens; [a] selects what happens once the watched view is laid out.
 */
class a_2 private constructor(
    @JvmField val a: Int,
    @JvmField val b: Any,
    @JvmField val c: Any,
    @JvmField val d: Any,
) : View.OnLayoutChangeListener {

    /**
     * Reorders the arguments for the primary constructor, so the view lands in c and the mode is
     * given last.
     */
    constructor(b: Any, view: View, d: Any, a: Int) : this(a, b, view, d)

    /**
     * Builds mode 0 with the container in b, the holder in c and the adapter in d.
     */
    constructor(adapter: e_2, container: FrameLayout, holder: f) : this(0, container, holder, adapter)

    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (a) {
            0 -> {
                // Places the page once its container is attached to a parent.
                val container = b as FrameLayout
                // While the container has no parent, the listener stays registered and checks
                // again on the next layout pass.
                if (container.parent != null) {
                    // Unregistering first means the hand-off runs at most once, even though layout
                    // keeps firing.
                    container.removeOnLayoutChangeListener(this)
                    (d as e_2).q(c as f)
                }
            }
            1 -> {
                // The listener is removed from the view that reported the layout, so this mode
                // runs once even when the fragment's view has been destroyed.
                view.removeOnLayoutChangeListener(this)
                val fragment = b as CreateFragment
                // The binding is dereferenced with !! below, so nothing is touched once the
                // fragment's view is gone.
                if (!fragment.isViewDestroyed()) {
                    // The offset is two margins plus the width the card leaves free in c. With a
                    // 16px margin, c 1080px wide and the card 900px wide, the offset is 32 + 180 =
                    // 212.
                    val offset = fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin) * 2 +
                        ((c as View).width - (d as CardView).width)
                    val transformer = SlidePageTransformer(offset)
                    (fragment.binding!! as ViewPagerBinding).themePager.setPageTransformer(transformer)
                    fragment.onPagerReady()
                }
            }
            2 -> {
                // Sizes both previews like the card, shrinks them and sets up the pager transformer.
                val card = d as MaterialCardView
                // Unregistering comes first so the resizing below cannot run this block again when
                // it triggers another layout pass.
                view.removeOnLayoutChangeListener(this)
                val fragment = b as PreviewFilterFragment
                val frontPreview = (fragment.binding!! as PagerScreenBinding).frontPreview
                // The card's width and height are known only after layout, which is why the
                // previews are sized in this listener.
                frontPreview.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = card.width
                    height = card.height
                }
                (fragment.binding!! as PagerScreenBinding).frontPreview.scaleY = 0.8f
                (fragment.binding!! as PagerScreenBinding).frontPreview.scaleX = 0.8f
                val backPreview = (fragment.binding!! as PagerScreenBinding).backPreview
                backPreview.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = card.width
                    height = card.height
                }
                (fragment.binding!! as PagerScreenBinding).backPreview.scaleY = 0.8f
                (fragment.binding!! as PagerScreenBinding).backPreview.scaleX = 0.8f
                val margin = fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                // Uses the same formula as mode 1, but the margin is also passed on to the
                // transformer on its own.
                val offset = 2 * margin + ((c as View).width - card.width)
                val transformer = ScalePageTransformer(offset, margin)
                (fragment.binding!! as PagerScreenBinding).previewPager.setPageTransformer(transformer)
                fragment.onPagerReady()
            }
            else -> {
                view.removeOnLayoutChangeListener(this)
                // This mode adds no margins: the offset is just c's width subtracted from b's. It
                // does not call onPagerReady.
                val offset = (b as View).width - (c as CardView).width
                val transformer = ZoomPageTransformer(offset)
                ((d as PreviewFilterFragment).binding!! as PagerScreenBinding).stylePager.setPageTransformer(transformer)
            }
        }
    }
}
