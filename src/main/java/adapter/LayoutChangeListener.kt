package adapter

import android.view.View

/**
 * Kind 0 reports the laid-out height to a callback. The other kind of this R8-merged class (the
 * com preview pager's transformer) is in LayoutChangeListenerKinds.
 */
class LayoutChangeListener(private val target: Any?, private val kind: Int) : View.OnLayoutChangeListener {
    /**
     * The listener removes itself first, so it acts on a single layout pass.
     */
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
        when (kind) {
            0 -> {
                v.removeOnLayoutChangeListener(this)
                // For kind 0, target must be an (Int) -> Unit or null.
                val callback = target as ((Int) -> Unit)?
                callback?.invoke(v.height)
                return
            }
        }
    }
}
