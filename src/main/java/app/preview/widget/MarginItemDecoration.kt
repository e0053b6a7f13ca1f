/*
 * Adds the same horizontal margin to both sides of every item, read once from resources at
 * construction and truncated to whole pixels, so adjacent items sit twice that margin apart.
 */
package app.preview.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.caltabex.welnodor.R

class MarginItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var margin = 0

    init {
        val r = context.resources
        margin = r.getDimension(R.dimen.viewpager_current_item_horizontal_margin).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = margin
        outRect.right = margin
    }
}
