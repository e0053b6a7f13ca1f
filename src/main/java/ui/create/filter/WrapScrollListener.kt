/*
 * Wraps a horizontal list around while scrolling, using the same rule as LoopScrollListener. The
 * first visible item at itemCount - 1 with dx > 0 jumps to 1. The last visible item at 0 with dx <
 * 0 jumps to itemCount - 2.
 */
package ui.create.filter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapScrollListener(private val layoutManager: LinearLayoutManager,private val itemCount: Int): RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val position = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        if(position == itemCount-1 && dx > 0){
            recyclerView.scrollToPosition(1)
        }else if(lastVisiblePosition == 0 && dx < 0){
            recyclerView.scrollToPosition(itemCount-2)
        }
    }
}
