/*
 * Makes a horizontal list wrap around while scrolling. When the first visible item is the last
 * index and dx > 0, it jumps to index 1. When the last visible item is index 0 and dx < 0, it
 * jumps to itemCount - 2. With itemCount 6 these targets are 1 and 4.
 */
package ui.create.filter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoopScrollListener(private val layoutManager: LinearLayoutManager,private val itemCount: Int): RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val position = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // if swipe left -> dx > 0
        if(position == itemCount-1 && dx > 0){
            recyclerView.scrollToPosition(1)
        // if swipe right -> dx < 0
        }else if(lastVisiblePosition == 0 && dx < 0){
            recyclerView.scrollToPosition(itemCount-2)
        }
    }
}
