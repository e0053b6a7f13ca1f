/*
 * The modes of the R8-merged androidx.viewpager2.adapter.PageTransformerLayoutListener that the
 * built app never makes: viewpager2's FragmentStateAdapter placing a page once its container is
 * attached (0, over the library's internal adapter and holder, e_2 and f), and the preview screen's
 * pager transform (1, made only by SwitchFunction1Kinds' preview kind; it names another version's
 * preview binding and transformer). Left out of the build (left-out.txt).
 */
package androidx.viewpager2.adapter

import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import binding.ViewPagerBinding
import com.caltabex.welnodor.R
import app.filter.create.CreateFragment
import transformer.SlidePageTransformer

class PageTransformerLayoutListenerKinds private constructor(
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

    /**
     * Builds mode 0 with the container in b, the holder in c and the adapter in d.
     */
    constructor(adapter: e_2, container: FrameLayout, holder: f) : this(0, container, holder, adapter)

    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (mode) {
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
        }
    }
}
