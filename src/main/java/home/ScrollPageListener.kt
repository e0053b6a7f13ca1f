/*
 * Tracks which row of the featured-theme grid has scrolled into view and moves the animation flag
 * onto that row's items. It shares lastPosition and themeAdapter with HomeFragment, and it reads
 * the row height from offsetRef, which HomeFragment also hands to its CollectionCallback.
 */
package home

import android.view.View
import com.caltabex.welnodor.model.ThemeData
import kotlin.jvm.internal.Ref

class ScrollPageListener(
    private val fragment: HomeFragment,
    private val offsetRef: Ref.IntRef,
    private val itemSpacing: Float,
    private val columnCount: Int,
    private val items: List<ThemeData>
) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val rootLayoutHeight = fragment.binding!!.rootLayout.height.toFloat()
        val thirdListOffset = fragment.binding!!.thirdList.y
        val scrolledDistance = rootLayoutHeight - thirdListOffset + scrollY
        val itemHeight = offsetRef.element + itemSpacing
        // For example, rootLayout height 2000, thirdList at y 1500 and scrollY 700 give 1200. With
        // a row height of 300 plus 20 spacing that is 3.75, which truncates to 3, minus 1 gives
        // row 2.
        val scaledIndex = (scrolledDistance / itemHeight).toInt() - 1
        
        // Staying on the same row, or being above the first row, does nothing.
        if (scaledIndex == fragment.lastPosition || scaledIndex < 0) return
        
        val startIndex = scaledIndex * columnCount
        if (startIndex >= items.size) return
        
        items.mapNotNull { item ->
            if (item.isRunAnimation) {
                item
            } else null
        }.forEach { animatedData ->
            val idx = items.indexOf(animatedData)
            if (idx >= 0) {
                items[idx].isRunAnimation = false
                fragment.themeAdapter?.notifyItemChanged(idx)
            }
        }
        
        items[startIndex].isRunAnimation = true
        fragment.themeAdapter?.notifyItemChanged(startIndex)
        
        for (i in 1 until columnCount) {
            val colIndex = startIndex + i
            if (colIndex < items.size) {
                items[colIndex].isRunAnimation = true
                fragment.themeAdapter?.notifyItemChanged(colIndex)
            }
        }
        fragment.lastPosition = scaledIndex
    }
}
