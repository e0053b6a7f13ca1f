/*
 * Works out which grid row lies at the list's bottom edge as the home screen scrolls; when that
 * row changes, it moves the animation flag from the themes that had it to the themes in the new
 * row and asks the adapter to redraw each changed position.
 */
package app.home.scroll

import app.binding.RecyclerScrollBinding
import android.view.View
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.home.HomeFragment
import kotlin.jvm.internal.Ref

class ThemeScrollListener(
    private val fragment: HomeFragment,
    private val itemSize: Ref.IntRef,
    private val itemSpacing: Float,
    private val spanCount: Int,
    private val filterData: List<ThemeData>
) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val rcHegiht = (fragment.binding!! as RecyclerScrollBinding).root.height.toFloat()
        val locationY = (fragment.binding!! as RecyclerScrollBinding).listBottom.y
        // For example, root height 1000, listBottom.y 800 and scrollY 200 give 400.
        val viewHeight = rcHegiht - locationY + scrollY
        // Each row is itemSize plus itemSpacing tall, so 400 over 90 plus 10 is 4 rows, and
        // subtracting one gives row index 3.
        val newIndex =
            (viewHeight / (itemSize.element + itemSpacing)).toInt() - 1

        if (newIndex != fragment.selectedIndex && newIndex >= 0) {
            val startPosition = newIndex * spanCount
            // With spanCount 2, row 3 starts at position 6; a row that starts past the data is
            // ignored.
            if (startPosition < filterData.size) {
                // Stop the animation of items that are running it
                filterData.filter { it.isRunAnimation }.forEach { prevItem ->
                    val prevPos = filterData.indexOf(prevItem)
                    if (prevPos >= 0) {
                        filterData[prevPos].isRunAnimation = false
                        fragment.featuredAdapter?.notifyItemChanged(prevPos)
                    }
                }
                // Start the animation for the items in the new row
                filterData[startPosition].isRunAnimation = true
                fragment.featuredAdapter?.notifyItemChanged(startPosition)

                for (i in 1 until spanCount) {
                    val pos = startPosition + i
                    if (pos < filterData.size) {
                        filterData[pos].isRunAnimation = true
                        fragment.featuredAdapter?.notifyItemChanged(pos)
                    }
                }
                // Storing the row stops later scrolls within the same row from redrawing again.
                fragment.selectedIndex = newIndex
            }
        }
    }
}
