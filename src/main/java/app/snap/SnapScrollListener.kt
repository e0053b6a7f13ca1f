/*
 * Runs one of two scroll behaviours chosen by kind, casting owner to the matching type, so owner
 * and kind must agree or the cast throws. Kind 0 snaps a CenterSnapHelper's nearest-to-center view
 * when scrolling comes to rest and reports the resulting adapter position. Kind 1 recomputes a
 * FastScroller's bar visibility, thumb positions and thumb sizes on every scroll. Any other kind,
 * and any callback a kind does not use, does nothing.
 */
package app.snap

import androidx.recyclerview.widget.FastScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/*
 * Scroll listener shared by CenterSnapHelper (kind 0) and FastScroller (kind 1);
 * owner is the object the listener works for.
 */
@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class SnapScrollListener(
    val owner: Any,
    val kind: Int,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            0 -> {
                val that = this.owner as CenterSnapHelper
                // The helper's flag ends true after every state change except an idle one that
                // snapped, so two idle callbacks in a row snap at most once, and any dragging or
                // settling re-arms it.
                var snapOnIdle = true

                // snap to the center view once scrolling has come to rest
                if (newState == RecyclerView.SCROLL_STATE_IDLE && that.snapOnIdle) {
                    if (recyclerView.layoutManager != null) {
                        val centerView = that.findSnapView(recyclerView.layoutManager)
                        if (centerView != null) {
                            // The result is never null here, since CenterSnapHelper always returns
                            // a two-element dx, dy array.
                            val snapDistance =
                                that.calculateDistanceToFinalSnap(recyclerView.layoutManager!!, centerView)!!
                            recyclerView.g0(snapDistance[0], snapDistance[1], false)
                            // The callback receives NO_POSITION when no view holder is found for
                            // the centered view.
                            var position = RecyclerView.NO_POSITION
                            val holder = RecyclerView.K(centerView)
                            if (holder != null) position = holder.absoluteAdapterPosition
                            if (that.onSnapPositionChanged != null) that.onSnapPositionChanged!!.invoke(
                                position
                            )
                        }
                    }
                    snapOnIdle = false
                }
                that.snapOnIdle = snapOnIdle
            }

            else -> {}
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            1 -> {
                val that = this.owner as FastScroller
                val hOffset = recyclerView.computeHorizontalScrollOffset()
                val vOffset = recyclerView.computeVerticalScrollOffset()
                val minThumbSize = that.mScrollbarMinimumRange
                // A bar is needed only when the content is longer than the view and the view is at
                // least the minimum range: range 3000, height 1000 and minimum 500 need a bar.
                val canScrollVertically = that.mRecyclerView
                    .computeVerticalScrollRange() -
                        that.mRecyclerViewHeight > 0 && that.mRecyclerViewHeight >= minThumbSize
                val canScrollHorizontally = that.mRecyclerView
                    .computeHorizontalScrollRange() -
                        that.mRecyclerViewWidth > 0 && that.mRecyclerViewWidth >= minThumbSize
                that.mNeedVerticalScrollbar = canScrollVertically
                that.mNeedHorizontalScrollbar = canScrollHorizontally
                if (!that.mNeedVerticalScrollbar && !that.mNeedHorizontalScrollbar) {
                    // 0: hidden
                    if (that.mState != 0) that.setState(0)
                    // Returning here leaves the previous thumb values in place while the bar is
                    // hidden.
                    return
                }
                if (that.mNeedVerticalScrollbar) {
                    val rvHeight = that.mRecyclerViewHeight
                    // The thumb center maps the middle of the visible window into the view: height
                    // 1000, offset 500 and range 3000 give 1000 × 1000 / 3000 = 333.
                    that.mVerticalThumbCenterY = (rvHeight * (rvHeight / 2.0f + vOffset) /
                            that.mRecyclerView.computeVerticalScrollRange()).toInt()
                    // Thumb length is the visible share of the content, capped at the view size:
                    // 1000 × 1000 / 3000 = 333 in integer arithmetic.
                    that.mVerticalThumbHeight = min(
                        rvHeight, rvHeight *
                                rvHeight / that.mRecyclerView.computeVerticalScrollRange()
                    )
                }
                if (that.mNeedHorizontalScrollbar) {
                    val rvWidth = that.mRecyclerViewWidth
                    // Uses the same formulas as the vertical bar, with the width and the
                    // horizontal offset and range.
                    that.mHorizontalThumbCenterX = (rvWidth * (rvWidth / 2.0f + hOffset) /
                            that.mRecyclerView.computeHorizontalScrollRange()).toInt()
                    that.mHorizontalThumbWidth = min(
                        rvWidth, rvWidth *
                                rvWidth / that.mRecyclerView.computeHorizontalScrollRange()
                    )
                }
                // 0: hidden, 1: visible
                if (that.mState == 0 || that.mState == 1) that.setState(
                    1
                )
            }

            else -> {}
        }
    }

}
