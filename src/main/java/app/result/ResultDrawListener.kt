/*
 * On each draw, refreshes the fragment's snap helper once, when the adjust list has exactly
 * childCountRef + 1 children and pendingRef is set, then clears pendingRef; draws without a
 * context do nothing.
 */
package app.result

import android.view.ViewTreeObserver
import com.caltabex.welnodor.ui.result.ResultFragment
import kotlin.jvm.internal.Ref

class ResultDrawListener(
    private val fragment: ResultFragment,
    private val childCountRef: Ref.IntRef,
    private val pendingRef: Ref.BooleanRef
) : ViewTreeObserver.OnDrawListener {
    override fun onDraw() {
        if (fragment.context == null) return
        fragment.binding.rvAdjust.layoutManager?.let {
            if (it.childCount != childCountRef.element + 1) return
            if (pendingRef.element) {
                fragment.snapHelper.refresh()
                pendingRef.element = false
            }
        }
    }
}
