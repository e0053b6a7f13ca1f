package app.result

import android.view.View
import app.databinding.FragmentResultBinding
import com.caltabex.welnodor.ui.result.ResultFragment
import kotlin.jvm.internal.Ref

/** Sau lần layout đầu tiên, ghi số view con của layout manager của ratioRecycler vào [childCount]. */
class ChildCountListener(
    val childCount: Ref.IntRef,
    val fragment: ResultFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removes itself first, so only the first layout pass is recorded.
        v.removeOnLayoutChangeListener(this)
        val layoutManager = (fragment.binding!! as FragmentResultBinding).ratioRecycler.layoutManager
        // The count is 0 when the recycler has no layout manager.
        val c2 = layoutManager?.childCount ?: 0
        childCount.element = c2
    }
}
