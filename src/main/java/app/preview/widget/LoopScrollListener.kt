/*
 * Makes a horizontal list wrap around by jumping past its end items during a scroll; with
 * itemCount 5, reaching index 4 while moving right jumps to 1, and showing only index 0 while
 * moving left jumps to 3.
 */
package app.preview.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoopScrollListener(private val layoutManager: LinearLayoutManager, private val itemCount: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastItemPosition = layoutManager.findLastVisibleItemPosition()

        if (firstItemPosition == itemCount - 1 && dx > 0) {
            recyclerView.scrollToPosition(1) // Cuộn quay lại đầu danh sách
        } else if (lastItemPosition == 0 && dx < 0) {
            recyclerView.scrollToPosition(itemCount - 2) // Cuộn tới gần cuối danh sách
        }
    }
}
