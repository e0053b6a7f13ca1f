/*
 * One-shot listener that finds the pager's current FilterViewHolder and applies a
 * CardPageTransformer at once if the card is fully laid out, or hands off to a CardLayoutListener
 * on the card otherwise.
 */
package app.preview

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.preview_filter.PreviewFilterFragment

/**
 * Sets the page transformer of the filter pager once the current card is laid out
 */
class PreviewLayoutListener(
    private val fragment: PreviewFilterFragment
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Removing itself first keeps this listener to a single run, even on an early return.
        view.removeOnLayoutChangeListener(this)
        if(fragment.isBindingNull()) return

        // get child holder
        val recyclerView = fragment.binding.viewPagerFilter[0] as RecyclerView
        // If the current item has no bound holder yet, or it is not a FilterViewHolder, no
        // transformer is set and the postponed enter transition is not started here.
        val holder = recyclerView.findViewHolderForAdapterPosition(
            fragment.binding.viewPagerFilter.currentItem
        ) as? FilterViewHolder ?: return
        val cardView = holder.binding.cardImage

        val safeRoot = holder.itemView
        val safeCard = cardView

        val isPrepared = {
            ViewCompat.isLaidOut(safeCard) &&
                    safeCard.isLayoutRequested.not()
        }

        val transform = {
            if(!fragment.isBindingNull()){
                val viewWidth = safeRoot.width
                val cardWidth = safeCard.width
                // The offset is the space beside the card plus both margins, as a Float: a 1080 px
                // root, a 900 px card and a 16 px margin give 1080 - 900 + 32 = 212.
                val offset =
                    viewWidth - cardWidth +
                            fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin) * 2
                val transformer = CardPageTransformer(offset)
                fragment.binding.viewPagerFilter.setPageTransformer(transformer)
                fragment.startPostponedEnterTransition()
            }
        }


        if(isPrepared()) transform()
        else safeCard.addOnLayoutChangeListener(
            CardLayoutListener(fragment, safeRoot, safeCard)
        )
    }

}
