/*
 * Applies one fixed horizontal inset, read once from a dimension resource and truncated to whole
 * pixels (12.6 becomes 12), to both sides of outRect for every view, leaving top and bottom
 * untouched.
 */
package app.ui.filter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.caltabex.welnodor.R

class HorizontalMarginDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val itemMargin: Int

    init {
        this.itemMargin =
            context.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                .toInt()
    }

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = itemMargin
        outRect.right = itemMargin
    }
}
