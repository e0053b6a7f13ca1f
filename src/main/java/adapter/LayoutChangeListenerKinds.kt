/*
 * The kind of the R8-merged adapter.LayoutChangeListener that the built app never makes: the pager
 * transformer of the com preview screen (com.caltabex.welnodor.ui.preview_filter.PreviewFilterFragment,
 * left out as a second copy, with app.preview.widget's LayoutChangeAction and OffsetPageTransformer),
 * over a CardViewHolder that no file has. Left out of the build (left-out.txt).
 */
package adapter

import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.preview_filter.PreviewFilterFragment
import app.preview.widget.CardViewHolder
import app.preview.widget.LayoutChangeAction
import app.preview.widget.OffsetPageTransformer

/**
 * Runs on a layout pass of the view it is registered on. It sets the preview pager's page
 * transformer from the current card's size, then starts the fragment's postponed enter transition.
 * target must be a PreviewFilterFragment, or the cast throws ClassCastException.
 */
class LayoutChangeListenerKinds(private val target: Any?, private val kind: Int) : View.OnLayoutChangeListener {
    /**
     * The listener removes itself first, so it acts on a single layout pass.
     */
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            else -> {
                v.removeOnLayoutChangeListener(this)
                val fragment = target as PreviewFilterFragment
                // The destroyed-view check comes before the binding is read on the next line.
                if (!fragment.isViewDestroyed()) {
                    val bindingView = fragment.binding
                    val viewPager = bindingView.viewPager
                    // The pager's first child is taken as its RecyclerView, so that the current
                    // page's holder can be looked up by adapter position.
                    // findViewHolderForAdapterPosition gives null when no holder is bound there.
                    val recyclerView = viewPager[0] as RecyclerView
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(
                        fragment.binding.viewPager.currentItem
                    )
                    var holder: CardViewHolder? = null
                    val cardView: CardView?
                    val itemView: View?
                    val cardViewHolder = if (viewHolder is CardViewHolder) viewHolder else null
                    if (cardViewHolder != null) {
                        holder = cardViewHolder
                    }
                    cardView = if (holder != null) {
                        holder.binding.cardView
                    } else {
                        null
                    }
                    if (holder != null) {
                        itemView = holder.itemView
                    } else {
                        itemView = null
                    }
                    if (itemView == null || cardView == null) {
                        return
                    }
                    // Widths are read only when the card is laid out with no layout pending.
                    // Otherwise a LayoutChangeAction built with the fragment, item view, card and
                    // 0 is added to the card instead.
                    if (cardView.isLaidOut && !cardView.isLayoutRequested) {
                        if (!fragment.isViewDestroyed()) {
                            val spacing = fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                            // The offset is the width the card leaves free in its item plus two
                            // margins. With an item 1080px wide, a card 900px wide and a 24px
                            // margin, it is 180 + 48 = 228.
                            val offset = ((itemView.width - cardView.width) + spacing * 2).toFloat()
                            val transformer = OffsetPageTransformer(offset)
                            fragment.binding.viewPager.setPageTransformer(transformer)
                            // The postponed transition is started only after the transformer is
                            // set.
                            fragment.startPostponedEnterTransition()
                        }
                    } else {
                        cardView.addOnLayoutChangeListener(
                            LayoutChangeAction(
                                fragment, itemView, cardView, 0
                            )
                        )
                    }
                }
                return
            }
        }
    }
}
