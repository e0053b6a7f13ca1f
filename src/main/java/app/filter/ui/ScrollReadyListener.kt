/*
 * Runs on every draw of the filter list. Once the layout manager reports one more item than the
 * count held in positionHolder, it performs the pending scroll to the selected filter and clears
 * the shared flag so the scroll happens a single time.
 */
package app.filter.ui

import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

class ScrollReadyListener(
    val fragment: ResultFragment,
    val positionHolder: Ref.IntRef,
    val pendingFlag: Ref.BooleanRef
) : ViewTreeObserver.OnDrawListener {
    override fun onDraw() {
        if (fragment.context == null)
            return

        val layoutManager = fragment.binding?.rycAdjust?.layoutManager
        val itemCount = layoutManager?.itemCount ?: return

        if (itemCount != positionHolder.element + 1)
            return

        if (pendingFlag.element) {
            fragment.snapHelper.snapToCurrentView()
            pendingFlag.element = false
        }
    }
}
