/*
 * On the first layout of the view it is attached to, shows the layoutChoose and layoutBgChoose
 * overlays and looks up the view holder of pagerFilter's current item. If that card already has a
 * valid size, it sizes the overlays to it, installs a RotatingPageTransformer and resumes the
 * postponed enter transition. Otherwise it hands the same work to a DefaultCardLayoutListener
 * attached to the card. Either way the result matches what DefaultCardLayoutListener does.
 */
package ui.pager

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.create.CreateFragment

class DefaultFilterLayoutListener(private val fragment: CreateFragment) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        currentView: View, left: Int, top: Int, right: Int, bottom: Int,
        leftWas: Int, topWas: Int, rightWas: Int, bottomWas: Int
    ) {
        // One-shot: the listener removes itself so the lookup and sizing run once per
        // registration.
        currentView.removeOnLayoutChangeListener(this)

        // Visibility is set before the null check, so the overlays appear even when the early
        // return below skips the sizing.
        fragment.binding.layoutChoose.visibility = View.VISIBLE
        fragment.binding.layoutBgChoose.visibility = View.VISIBLE

        // ViewPager2 hosts its pages in an inner RecyclerView as its first child
        val recycler = fragment.binding.pagerFilter[0]
        // The unchecked cast throws ClassCastException if the first child is not a RecyclerView.
        val rc = recycler as RecyclerView
        // Null when no holder is bound for the current position.
        val holder = rc.findViewHolderForAdapterPosition(fragment.binding.pagerFilter.currentItem)

        // The safe cast leaves card null for any holder that is not a BindingHolder, which leads
        // to the early return.
        val currentBinding = (holder as? BindingHolder)?.binding
        val card = currentBinding?.cardView
        val itemView = holder?.itemView

        // In this case no sizing, transformer or transition start happens in this listener.
        if (itemView == null || card == null) return

        // Before layout, or with a layout pending, the card's width and height are stale or 0, so
        // the work waits for the card's own layout callback.
        if (!ViewCompat.isLaidOut(card) || card.isLayoutRequested) {
            card.addOnLayoutChangeListener(
                DefaultCardLayoutListener(
                    fragment,
                    itemView,
                    card
                )
            )
        } else {

            // Same steps as DefaultCardLayoutListener.onLayoutChange; a change to one branch must
            // be mirrored there.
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


            val itemMargin =
                fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)

            // For example, itemView 1080, card 900 and margin 24 give 180 + 48 = 228.
            val heightCurrent =
                ((itemView.width - card.width) + (2 * itemMargin))

            val viewTranslationPageTransformer =
                RotatingPageTransformer(heightCurrent, itemMargin)

            fragment.binding.pagerFilter.setPageTransformer(viewTranslationPageTransformer)
            fragment.startPostponedEnterTransition()
        }
    }
}
