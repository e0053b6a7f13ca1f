/*
 * Records the filter list's item count into the shared holder at the first layout change, then
 * removes itself so the count is taken once. The count is 0 when no layout manager is set.
 */
package app.filter.ui

import android.view.View
import kotlin.jvm.internal.Ref

class LayoutPositionListener(
    val positionHolder: Ref.IntRef,
    val fragment: ResultFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        v.removeOnLayoutChangeListener(this)
        val layoutManager = fragment.binding?.rycAdjust?.layoutManager
        positionHolder.element = layoutManager?.itemCount ?: 0
    }
}
