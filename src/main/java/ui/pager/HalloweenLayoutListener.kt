/*
 * Does the same current-holder lookup for pagerFilterHalloween, using ListItemHolder instead of
 * BindingHolder. It touches no overlays and uses no margin, and it does not resume a postponed
 * transition. A card without a valid size is handed to a PagerWidthListener; otherwise a
 * ScalePageTransformer is installed directly.
 */
package ui.pager

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.caltabex.welnodor.ui.create.CreateFragment

class HalloweenLayoutListener(private val fragment: CreateFragment) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        currentView: View, left: Int, top: Int, right: Int, bottom: Int,
        leftWas: Int, topWas: Int, rightWas: Int, bottomWas: Int
    ) {
        // Removed at once so this runs only for the first layout pass.
        currentView.removeOnLayoutChangeListener(this)

        // ViewPager2 hosts its pages in an inner RecyclerView as its first child
        val recycler = fragment.binding.pagerFilterHalloween[0]
        val rc = recycler as RecyclerView
        val holder =
            rc.findViewHolderForAdapterPosition(fragment.binding.pagerFilterHalloween.currentItem)

        // Any other holder type, or no holder, yields a null card and the early return below.
        val currentBinding = (holder as? ListItemHolder)?.binding
        val card = currentBinding?.cardView
        val itemView = holder?.itemView

        if (card == null || itemView == null) return

        // The card's width is only reliable once it has been laid out with no layout pending.
        if (!ViewCompat.isLaidOut(card) || card.isLayoutRequested) {
            card.addOnLayoutChangeListener(PagerWidthListener(itemView, card, fragment))
        } else {

            // Only the spare width is used, e.g. itemView 1080 and card 900 give 180f.
            val heightCurrent = ((itemView.width - card.width)).toFloat()
            val viewTranslationPageTransformer = ScalePageTransformer(heightCurrent)
            fragment.binding.pagerFilterHalloween.setPageTransformer(viewTranslationPageTransformer)
        }
    }
}
