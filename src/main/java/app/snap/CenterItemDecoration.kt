/*
 * Adds edge offsets so the first and last items of a LinearLayoutManager list can scroll to the
 * middle of the parent, while middle items get no offsets. The fields keep the widths last seen
 * for the first and last items. When a measured width differs from the stored one, a
 * redraw of the item decorations is posted for the next animation frame.
 */
package app.snap

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterItemDecoration : RecyclerView.ItemDecoration() {
    var firstItemWidth = 0
    var lastItemWidth = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val index = (view.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition
        val linearLayoutManager = parent.layoutManager as LinearLayoutManager
        if (index == 0) {
            if (view.width != firstItemWidth) {
                ViewCompat.postOnAnimation(
                    view, Runnable { parent.invalidateItemDecorations() }
                )
            }
            firstItemWidth = view.width
            // Half the parent minus half the item puts the item's center at the parent's center:
            // parent 1080 and item 200 give a left offset of 440.
            outRect.left = parent.width / 2 - view.width / 2
            // a single item gets the same offset on both sides
            if (linearLayoutManager.itemCount > 1) outRect.right = 0 else outRect.right =
                outRect.left
        } else if (index == linearLayoutManager.itemCount - 1) {
            if (view.width != lastItemWidth) {
                ViewCompat.postOnAnimation(
                    view, Runnable { parent.invalidateItemDecorations() }
                )
            }
            lastItemWidth = view.width
            outRect.right = parent.width / 2 - view.width / 2
            outRect.left = 0
        } else {
            outRect.left = 0
            outRect.right = 0
        }
    }
}
