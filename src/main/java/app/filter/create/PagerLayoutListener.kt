/*
 * One-shot layout listeners that fit a pager's page transformer to the measured size of its
 * current card. Kind 0 serves the top pager: it shows the footer and right panels, sizes them to
 * the card, installs a CardPageTransformer and starts the fragment's postponed enter transition.
 * Other kinds serve the bottom pager and install a ScalePageTransformer. When the card has not
 * been measured yet, both register a PageTransformerLayoutListener on the card instead of using
 * sizes that are not final.
 */
package app.filter.create

import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.caltabex.welnodor.R
import ui.create.filter.CardPageTransformer
import ui.create.filter.ScalePageTransformer

class PagerLayoutListener(
    private val fragment: CreateFragment,
    private val kind: Int
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) = when (this.kind) {
        0 -> run {
            //first layout of the top pager
            view!!.removeOnLayoutChangeListener(this)
            val binding = fragment.binding!!
            binding.footerPanel.visibility = View.VISIBLE
            binding.rightPanel.visibility = View.VISIBLE
            // ViewPager2 keeps its pages in a RecyclerView as its first child, so the current
            // page's holder is looked up there.
            val recyclerView = binding.topPager.getChildAt(0) as RecyclerView
            val position =
                binding.topPager.currentItem
            //first item view
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) as? HomeBindingHolder
            val card: MaterialCardView? = viewHolder?.binding?.card
            val itemView = viewHolder?.itemView
            // A holder of another type or a missing card ends the run with no transformer
            // installed, though the panels were already made visible.
            if (itemView == null || card == null) return@run
            // Card sizes are only final once the card is laid out with no layout request pending.
            if (card.isLaidOut() && !card.isLayoutRequested()) {
                binding.footerPanel.layoutParams =
                    (binding.footerPanel.getLayoutParams() ?: throw NullPointerException(
                        "null cannot be cast to non-null type android.view.ViewGroup.LayoutParams"
                    )).also {
                        it.width = card.width
                        it.height = card.height
                    }
                // Both panels take the card's full size and are then drawn at 80% of it around
                // their centre.
                binding.footerPanel.scaleY = .8f
                binding.footerPanel.scaleX = .8f
                binding.rightPanel.layoutParams =
                    (binding.rightPanel.getLayoutParams() ?: throw NullPointerException(
                        "null cannot be cast to non-null type android.view.ViewGroup.LayoutParams"
                    )).also {
                        it.width = card.width
                        it.height = card.height
                    }
                binding.rightPanel.scaleY = .8f
                binding.rightPanel.scaleX = .8f
                val dimension = fragment.resources
                    .getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                // Example: a 16 px margin, a 360 px item view and a 300 px card give 2 * 16 + 60 =
                // 92 px.
                val offset =
                    2 * dimension + (itemView.width - card.width)
                binding.topPager.setPageTransformer(
                    CardPageTransformer(
                        offset,
                        dimension
                    )
                )
                fragment.startPostponedEnterTransition()
                return@run
            } else {
                // The card is not measured yet, so a PageTransformerLayoutListener in mode 2 is
                // hooked to the card's layout changes, given the fragment, item view and card.
                card.addOnLayoutChangeListener(
                    androidx.viewpager2.adapter.PageTransformerLayoutListener(
                        fragment,
                        itemView,
                        card,
                        2
                    )
                )
                return@run
            }
        }

        else -> run {
            view!!.removeOnLayoutChangeListener(this)
            val binding = fragment.binding!!
            val recyclerView = binding.bottomPager.getChildAt(0) as RecyclerView
            val position = binding.bottomPager.currentItem
            // first halloween item view
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) as? HalloweenViewHolder
            val card: CardView? = viewHolder?.binding?.card
            val itemView = viewHolder?.itemView
            if (card == null || itemView == null) return@run
            if (card.isLaidOut() && !card.isLayoutRequested()) {
                // Only the item view's width beyond the card is used, e.g. 360 - 300 = 60; unlike
                // the top pager, no margin is added and no panels are resized.
                val offset = itemView.width - card.width
                binding.bottomPager.setPageTransformer(
                    ScalePageTransformer(offset)
                )
            } else {
                // Same deferral as the top pager, with mode 3 and the arguments in a different
                // order.
                card.addOnLayoutChangeListener(
                    androidx.viewpager2.adapter.PageTransformerLayoutListener(
                        itemView,
                        card,
                        fragment,
                        3
                    )
                )
            }
        }

    }
}
