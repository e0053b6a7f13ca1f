/*
 * Finishes setting up the create screen's pagers once the current page has a real size. Each mode
 * removes the listener on its first call and reads the RecyclerView that ViewPager2 keeps as its
 * first child. It then takes the current item's holder and, if its card is already measured,
 * installs a page transformer sized from that card; otherwise it passes the work to a
 * LayoutChangeAction on the card. Mode 0 serves the filter pager, also sizing the two preview
 * views and starting the postponed enter transition; any other mode serves the card pager.
 */
package ui.create.filter

import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.create.CreateFragment
import app.preview.widget.LayoutChangeAction

internal class LayoutChangeListener(
    private val fragment: CreateFragment,
    private val mode: Int,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (mode) {
            0 -> {
                // Removed first so the setup runs for one layout pass only; later layout changes
                // of this view do not repeat it.
                view.removeOnLayoutChangeListener(this)
                fragment.binding!!.previewBack.visibility = View.VISIBLE
                fragment.binding!!.previewFront.visibility = View.VISIBLE
                val viewPager = fragment.binding!!.filterPager
                val currentViewHolder = viewPager[0]
                    .let { it as RecyclerView }
                    .findViewHolderForAdapterPosition(fragment.binding!!.filterPager.currentItem) as? CreateViewHolder
                val card = (currentViewHolder?.binding?.second as MaterialCardView?)
                val currentViewHolderView = currentViewHolder?.itemView
                // With no holder for the current page or no card in it, the pass ends here, and as
                // the listener is already removed nothing runs it again.
                if (currentViewHolderView == null || card == null) {
                    return
                }
                // A card that is laid out with no layout request pending has a final width and
                // height to copy.
                if (card.isLaidOut && !card.isLayoutRequested) {
                    fragment.binding!!.previewBack.layoutParams.run {
                        this.width = card.width
                        this.height = card.height
                        fragment.binding!!.previewBack.layoutParams = this
                    }
                    // 0.8 is the scale CardPageTransformer gives every page, so the previews match
                    // the card as drawn.
                    fragment.binding!!.previewBack.scaleX = 0.8f
                    fragment.binding!!.previewBack.scaleY = 0.8f

                    fragment.binding!!.previewFront.layoutParams.let {
                        it.width = card.width
                        it.height = card.height
                        fragment.binding!!.previewFront.layoutParams = it
                    }
                    fragment.binding!!.previewFront.scaleX = 0.8f
                    fragment.binding!!.previewFront.scaleY = 0.8f

                    // Example: item view 1080 px, card 800 px and margin 40 px give 1080 - 800 +
                    // 80 = 360 px, the shift applied per page of position.
                    val offsetX =
                        currentViewHolderView.width - card.width + fragment.resources.getDimension(
                            R.dimen.viewpager_current_item_horizontal_margin
                        ) * 2

                    val itemTransformer = CardPageTransformer(
                        offset = offsetX,
                        margin = fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                    )

                    fragment.binding!!.filterPager.setPageTransformer(itemTransformer)

                    // Started only after the previews and transformer are in place, so the enter
                    // transition begins from the final layout.
                    fragment.startPostponedEnterTransition()
                } else {
                    // The card's size is not settled yet, so the same setup is deferred to the
                    // card's next layout with mode 1.
                    card.addOnLayoutChangeListener(
                        LayoutChangeAction(
                            fragment,
                            currentViewHolderView,
                            card,
                            1
                        )
                    )
                }
            }
            else -> {
                view.removeOnLayoutChangeListener(this)
                val card = fragment.binding!!.cardPager[0]
                    .let { it as RecyclerView }
                    .findViewHolderForAdapterPosition(fragment.binding!!.cardPager.currentItem) as? CardViewHolder
                val cardView = (card?.binding?.card as CardView?)
                val itemView = card?.itemView
                if (card == null || cardView == null) {
                    return
                }
                if (cardView.isLaidOut && !cardView.isLayoutRequested) {
                    // Example: item view 1080 px and card 800 px give an offset of 280 px per
                    // page.
                    val offset = itemView!!.width - cardView.width
                    val scalePageTransformer = ScalePageTransformer(offset)
                    fragment.binding!!.cardPager.setPageTransformer(scalePageTransformer)
                } else {
                    cardView.addOnLayoutChangeListener(
                        LayoutChangeAction(
                            itemView!!,
                            cardView,
                            fragment
                        )
                    )
                }
            }
        }
    }

}
