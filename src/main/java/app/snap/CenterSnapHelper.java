/*
 * Snaps RecyclerView items so that the child nearest the middle of the scroll axis is centred, and
 * reports adapter positions to an optional callback. attachToRecyclerView installs a scroll
 * listener. When scrolling goes idle after movement, that listener finds the centre child,
 * smooth-scrolls by its offset and reports the child's position. findSnapView delegates to
 * findCenterView, and calculateDistanceToFinalSnap delegates to distanceFromCenter. Both compare
 * the helper they receive with the cached horizontalHelper to decide whether to measure along x or
 * along y. Orientation helpers are cached and rebuilt when the layout manager changes.
 */
package app.snap;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class CenterSnapHelper extends LinearSnapHelper {

    /**
     * Cached helper for the x axis. Its identity is also the test that makes distanceFromCenter
     * and findCenterView measure along x, so any other helper is measured along y.
     */
    public OrientationHelper horizontalHelper;
    public RecyclerView recyclerView;

    /**
     * Snaps once per stretch of movement: any non-idle state arms snapPending, and the next IDLE
     * event performs the snap and disarms it.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            super.onScrollStateChanged(recyclerView, newState);

            boolean pending = false;
            // Example: DRAGGING sets pending, SETTLING keeps it set, then IDLE snaps and clears
            // it. A second IDLE in a row does nothing, because pending is already false.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && snapPending) {
                if (recyclerView.getLayoutManager() != null) {
                    View view = findSnapView(recyclerView.getLayoutManager());
                    if (view != null) {
                        LayoutManager layoutManager = recyclerView.getLayoutManager();
                        Intrinsics.checkNotNull(layoutManager);
                        int[] distances = calculateDistanceToFinalSnap(layoutManager, view);
                        // When this distance is nonzero, the smooth scroll moves the state off
                        // idle again. Its own IDLE then repeats the snap with an offset near zero.
                        recyclerView.smoothScrollBy(distances[0], distances[1]);
                        int position = recyclerView.getChildAdapterPosition(view);
                        Function1<? super Integer, Unit> listener = snapListener;
                        if (listener != null) {
                            // The listener may fire more than once per snap, because findSnapView
                            // above has already invoked it through findCenterView.
                            listener.invoke(position);
                        }
                    }
                }
            } else {
                pending = true;
            }
            // Every path reaches this line, so the idle branch clears the flag even when no layout
            // manager or snap view was found.
            snapPending = pending;
        }
    };

    public OrientationHelper verticalHelper;

    /**
     * True after any non-idle scroll state and until the next IDLE event is handled.
     */
    public boolean snapPending;
    /**
     * Optional callback that receives adapter positions from findCenterView and from the idle
     * handler; null disables reporting.
     */
    public Function1<? super Integer, Unit> snapListener;


    @Override
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        // Removes the listener from the previously attached view, so only the current one triggers
        // snaps. Passing null simply detaches.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * If the target item is laid out, scrolls by its centring offset, either smoothly or
     * instantly. Otherwise it falls back to scrolling the position into view, which does not
     * centre it. Nothing happens when there is no RecyclerView or no layout manager.
     */
    public final void snapToPosition(int position, boolean smooth) {
        RecyclerView rv = this.recyclerView;
        LayoutManager layoutManager = rv != null ? rv.getLayoutManager() : null;
        int[] distances;
        if (layoutManager != null) {
            rv = recyclerView;
            RecyclerView.ViewHolder viewHolder;
            if (rv != null) {
                viewHolder = rv.findViewHolderForAdapterPosition(position);
            } else {
                viewHolder = null;
            }

            if (viewHolder != null) {
                rv = recyclerView;
                Intrinsics.checkNotNull(rv);
                layoutManager = rv.getLayoutManager();
                Intrinsics.checkNotNull(layoutManager);
                View itemView = viewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
                distances = calculateDistanceToFinalSnap(layoutManager, itemView);
                if (smooth) {
                    rv = recyclerView;
                    if (rv != null) {
                        rv.smoothScrollBy(distances[0], distances[1]);
                    }
                } else {
                    rv = recyclerView;
                    if (rv != null) {
                        rv.scrollBy(distances[0], distances[1]);
                    }
                }
            } else if (smooth) {
                rv = recyclerView;
                if (rv != null) {
                    rv.smoothScrollToPosition(position);
                }
            } else {
                rv = recyclerView;
                if (rv != null) {
                    rv.scrollToPosition(position);
                }
            }
        }

    }

    /**
     * Instantly re-centres the child nearest the middle, for example after a layout change. It
     * also notifies snapListener through findSnapView.
     */
    public final void snapToCurrentView() {
        RecyclerView rv = this.recyclerView;
        if (rv == null) {
            return;
        }

        View target = findSnapView(rv.getLayoutManager());
        if (target != null) {
            final LayoutManager lm = rv.getLayoutManager();
            Intrinsics.checkNotNull(lm);
            int[] distances = calculateDistanceToFinalSnap(lm, target);
            rv.scrollBy(distances[0], distances[1]);
        }
    }

    /**
     * Returns the x and y offsets that would centre targetView, with 0 on any axis the layout
     * manager cannot scroll. Example: a horizontal list with the child's centre 100 px right of
     * the middle gives {100, 0}.
     */
    @Override
    public final int[] calculateDistanceToFinalSnap(LayoutManager layoutManager, View targetView) {
        Intrinsics.checkNotNullParameter(layoutManager, "layoutManager");
        Intrinsics.checkNotNullParameter(targetView, "targetView");
        final int[] out = new int[2];
        int distance;
        if (layoutManager.canScrollHorizontally()) {
            distance = distanceFromCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
            out[0] = distance;
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            distance = distanceFromCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
            out[1] = distance;
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * A layout that scrolls both ways is measured vertically. A layout that scrolls neither way
     * has no snap view.
     */
    @Override
    public final View findSnapView(LayoutManager layoutManager) {
        if (layoutManager == null) {
            return null;
        }

        OrientationHelper helper;
        if (layoutManager.canScrollVertically()) {
            helper = getVerticalHelper(layoutManager);
        } else {

            if (!layoutManager.canScrollHorizontally()) {
                return null;
            }

            helper = getHorizontalHelper(layoutManager);
        }

        return findCenterView(layoutManager, helper);
    }

    /**
     * Moves exactly one item in the fling direction, whatever the speed. A velocity of zero counts
     * as forward, and when both axes scroll, the vertical result wins. Example: current 0 with
     * velocityX -500 gives -1, clamped to 0. With 5 items, current 4 and a positive velocity gives
     * 5, clamped to 4.
     */
    @Override
    public final int findTargetSnapPosition(LayoutManager layoutManager, int velocityX, int velocityY) {
        View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return -1;
        }

        Intrinsics.checkNotNull(layoutManager);
        int currentPosition = layoutManager.getPosition(currentView);
        int targetPosition = -1;
        if (layoutManager.canScrollHorizontally()) {
            if (velocityX < 0) {
                targetPosition = currentPosition - 1;
            } else {
                targetPosition = currentPosition + 1;
            }
        }

        if (layoutManager.canScrollVertically()) {
            if (velocityY < 0) {
                targetPosition = currentPosition - 1;
            } else {
                targetPosition = currentPosition + 1;
            }
        }

        // With an item count of 0, the clamp returns -1.
        return Math.min(layoutManager.getItemCount() - 1, Math.max(targetPosition, 0));
    }

    /**
     * Signed distance from the child's centre to the container's centre along the helper's axis; a
     * positive value means the child lies past the centre. Example: x 300 and width 200 give a
     * child centre of 400; with clipToPadding, startAfterPadding 0 and totalSpace 600, the
     * container centre is 300, so the result is 100. Width/2 is integer division before it is
     * added to the float position.
     */
    public final int distanceFromCenter(LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        int childCenter;
        if (Intrinsics.areEqual(helper, horizontalHelper)) {
            childCenter = (int) (targetView.getX() + targetView.getWidth() / 2);
        } else {
            childCenter = (int) (targetView.getY() + targetView.getHeight() / 2);
        }

        int containerCenter;
        // Without clipping to padding, the centre is taken as half of the helper's end instead of
        // the padded midpoint.
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }

        return childCenter - containerCenter;
    }

    /**
     * Returns null when there are no children. Ties keep the earlier child. snapListener receives
     * the closest child's adapter position, once per call.
     */
    public final View findCenterView(LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        } else {

            View closestChild = null;
            int center;
            // Uses the same centre formula as distanceFromCenter, so the chosen child is the one
            // with the smallest snap offset.
            if (layoutManager.getClipToPadding()) {
                center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                center = helper.getEnd() / 2;
            }

            // Starts at MAX_VALUE so the first child is always taken as the initial closest.
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; ++i) {
                View child = layoutManager.getChildAt(i);
                int childCenter;
                if (Intrinsics.areEqual(helper, horizontalHelper)) {
                    // getX and getY include view translation, so animated or translated children
                    // are measured where they are drawn.
                    childCenter = (int) (child.getX() + child.getWidth() / 2);
                } else {
                    childCenter = (int) (child.getY() + child.getHeight() / 2);
                }

                int distance = Math.abs(childCenter - center);
                if (distance < absClosest) {
                    absClosest = distance;
                    closestChild = child;
                }
            }

            Function1<? super Integer, Unit> listener = snapListener;
            if (listener != null) {
                listener.invoke(layoutManager.getPosition(closestChild));
            }
            return closestChild;
        }
    }

    /**
     * Reuses the cached helper while it is bound to the same layout manager, and creates a new one
     * when the layout manager changes or nothing is cached yet.
     */
    public final OrientationHelper getHorizontalHelper(LayoutManager layoutManager) {
        if (horizontalHelper != null) {
            OrientationHelper helper = horizontalHelper;
            Intrinsics.checkNotNull(helper);
            if (!Intrinsics.areEqual(helper.getLayoutManager(), layoutManager)) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
        } else {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        OrientationHelper result = horizontalHelper;
        Intrinsics.checkNotNull(result);
        return result;
    }

    /**
     * Same caching rule as getHorizontalHelper, for the y axis.
     */
    public final OrientationHelper getVerticalHelper(LayoutManager layoutManager) {
        OrientationHelper helper;
        OrientationHelper result;
        if (verticalHelper != null) {
            helper = verticalHelper;
            Intrinsics.checkNotNull(helper);
            if (!Intrinsics.areEqual(helper.getLayoutManager(), layoutManager)) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
        } else {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        result = verticalHelper;
        Intrinsics.checkNotNull(result);
        return result;
    }
}
