package app.result

import android.view.View
import com.caltabex.welnodor.ui.result.ResultFragment
import kotlin.jvm.internal.Ref

/**
 * Saves the child count of the list after its first layout
 * @param fragment - result screen
 * @property childCountRef - receives the child count
 */
class ResultLayoutListener(
    private val childCountRef: Ref.IntRef,
    private val fragment: ResultFragment
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Removed first so only the first layout's child count is recorded.
        view.removeOnLayoutChangeListener(this)

        val binding = fragment.binding
        val manager = binding.recyclerView.layoutManager
        // Stores 0 when no layout manager is set.
        childCountRef.element = manager?.childCount ?: 0
    }

}
