/*
 * Snaps a RecyclerView so that the child nearest the center of the list area lines up with that
 * center. findCenterView picks the closest child, and calculateDistanceToFinalSnap turns it into
 * an x, y scroll distance. The shared kind-0 SnapScrollListener applies that distance when
 * scrolling goes idle while snapOnIdle is set. OrientationHelpers are cached and rebuilt whenever
 * the layout manager changes.
 */
package app.snap

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.filter.ui.ResultHandler
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CenterSnapHelper : SnapHelper() {

    /**
     * Written only by the kind-0 listener; an idle scroll state snaps only while this is true.
     */
    var snapOnIdle = false
    /**
     * Called with the center view's adapter position once it is found, and again after an idle
     * snap.
     */
    var onSnapPositionChanged: ResultHandler? = null

    var verticalHelper: OrientationHelper? = null
    var horizontalHelper: OrientationHelper? = null
    val scrollListener = SnapScrollListener(this, 0)
    var recyclerView: RecyclerView? = null

    /**
     * The base attach is not called, so the scroll listener is the only hook this installs.
     */
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
    }

    /**
     * Returns [dx, dy], with 0 for an axis the manager can't scroll; each cached helper is rebuilt
     * when it belongs to a different layout manager.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelper == null || horizontalHelper!!.layoutManager != layoutManager) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            out[0] = distanceToCenter(layoutManager, targetView, horizontalHelper)
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null || verticalHelper!!.layoutManager != layoutManager) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
            out[1] = distanceToCenter(layoutManager, targetView, verticalHelper)
        } else {
            out[1] = 0
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        if (layoutManager == null) return null
        // Vertical is tested first, so a manager that scrolls both ways is centered along the
        // vertical axis.
        return when {
            layoutManager.canScrollVertically() -> {
                if (verticalHelper == null || verticalHelper!!.layoutManager != layoutManager) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
                }
                findCenterView(layoutManager, verticalHelper)
            }
            layoutManager.canScrollHorizontally() -> {
                if (horizontalHelper == null || horizontalHelper!!.layoutManager != layoutManager) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
                }
                findCenterView(layoutManager, horizontalHelper)
            }
            else -> null
        }
    }

    /**
     * Aims one item past the current center view in the direction of the velocity, clamped to the
     * list: center 4 of 5 items with positive velocity gives 5, which is clamped to 4; center 0
     * with negative velocity gives -1, which is clamped to 0. The vertical result wins when both
     * axes scroll.
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
        val centerView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        val position1 = layoutManager!!.getPosition(centerView)
        var targetPosition = RecyclerView.NO_POSITION
        if (layoutManager.canScrollHorizontally()) {
            targetPosition = if (velocityX < 0) position1 - 1 else position1 + 1
        }
        if (layoutManager.canScrollVertically()) {
            targetPosition = if (velocityY < 0) position1 - 1 else position1 + 1
        }
        val itemCount = layoutManager.itemCount
        targetPosition = max(0, targetPosition)
        targetPosition = min(itemCount - 1, targetPosition)
        return targetPosition
    }

    /**
     * A positive result means the child's center lies past the container's center, so scrolling by
     * it brings the child to the middle: x 500 and width 200 give 600, container start 0 and total
     * space 1080 give 540, so the distance is 60. The helper is compared by identity with the
     * cached horizontal helper to choose between x and y.
     */
    fun distanceToCenter(layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper?): Int {
        val childCenter: Int = if (helper === horizontalHelper) {
            (targetView.x + targetView.width / 2).toInt()
        } else {
            (targetView.y + targetView.height / 2).toInt()
        }
        val containerCenter: Int
        if (layoutManager.clipToPadding) {
            containerCenter = helper!!.startAfterPadding + helper.totalSpace / 2
        } else {
            // Without clipToPadding, the center is taken as half the end position.
            containerCenter = helper!!.end / 2
        }
        return childCenter - containerCenter
    }

    /**
     * Scans the attached children and keeps the first one closest to the center, because ties
     * don't replace it. The callback fires each time a closer child is found and gets the child's
     * index among attached views, not its adapter position, so it can fire several times per
     * search.
     */
    fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper?): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }
        var closestChild: View? = null
        val center: Int
        center = if (layoutManager.clipToPadding) {
            helper!!.startAfterPadding + helper.totalSpace / 2
        } else {
            helper!!.end / 2
        }
        var absClosest = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val childCenter: Int = if (helper === horizontalHelper) {
                (child!!.x + child.width / 2).toInt()
            } else {
                (child!!.y + child.height / 2).toInt()
            }
            val absDistance = abs(childCenter - center)

            /* if child center is closer than previous closest, set it as closest  */if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        if (onSnapPositionChanged != null) {
            onSnapPositionChanged!!.invoke(layoutManager.getPosition(closestChild!!))
        }
        return closestChild
    }

    /**
     * When a view holder exists for position, this scrolls by the exact center distance, either
     * smoothly or at once; otherwise it hands the position to the RecyclerView's own
     * position-based calls.
     */
    fun snapToPosition(position: Int, smooth: Boolean) {
        if (recyclerView == null || recyclerView!!.layoutManager == null) return
        val vh = recyclerView!!.G(position)
        if (vh != null) {
            val snapDistance =
                calculateDistanceToFinalSnap(recyclerView!!.layoutManager!!, vh.itemView)!!
            if (smooth) recyclerView!!.g0(snapDistance[0], snapDistance[1], false)
            else recyclerView!!.scrollBy(snapDistance[0], snapDistance[1])
        } else {
            if (smooth) recyclerView!!.h0(position)
            else recyclerView!!.e0(position)
        }
    }

    /**
     * Centers the current nearest view instantly, and does nothing when there is no view to snap.
     */
    fun scrollToCenterView() {
        if (recyclerView == null) return
        val centerView = findSnapView(recyclerView!!.layoutManager) ?: return
        val snapDistance =
            calculateDistanceToFinalSnap(recyclerView!!.layoutManager!!, centerView)!!
        recyclerView!!.scrollBy(snapDistance[0], snapDistance[1])
    }
}
