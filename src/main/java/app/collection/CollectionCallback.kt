/*
 * Maps an integer kind to a one-argument callback over the stored target, returning Unit or
 * whatever the callee returns. The handlers finish collection creation, call a plain function,
 * keep the first value in an IntRef and render list elements as strings.
 */
package app.collection

import android.content.Context
import android.widget.Toast
import com.caltabex.welnodor.ui.main.MainActivity
import kotlin.jvm.internal.Ref

class CollectionCallback(val target: Any, val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> onCollectionCreated(target as CreateCollectionDialog, value as String)
        5 -> (target as () -> Any?)()
        8 -> invoke(target as Ref.IntRef, value as Int)
        // Any other kind renders a list element as text, the list itself as "(this Collection)".
        else -> if (value === target) "(this Collection)" else value.toString()
    }

    private fun onCollectionCreated(fragment: CreateCollectionDialog, value: String): Any {
        val mainActivity = fragment.activity as? MainActivity
        // hideLoading runs first, so it also runs on the duplicate path. On that path the empty
        // value means the name already exists, and only a toast is shown.
        mainActivity?.hideLoading()
        if (value.isEmpty()) {
            Toast.makeText(fragment.requireContext(), "Collection name already exists !", Toast.LENGTH_SHORT).show()
            return Unit
        }
        val activity = fragment.activity
        if (activity != null) {
            val prefs = activity.getPreferences(Context.MODE_PRIVATE)
            // NUM_COLLECTION starts from 1 when absent, so the first successful creation stores 2.
            val current = activity.getPreferences(Context.MODE_PRIVATE).getInt("NUM_COLLECTION", 1)
            val editor = prefs.edit()
            editor.putInt("NUM_COLLECTION", current + 1)
            editor.apply()
        }
        // The new collection id goes to viewModelFactory, if one is set, before the dialog is
        // dismissed.
        fragment.viewModelFactory?.invoke(value)
        fragment.dismiss()
        return Unit
    }

    private fun invoke(ref: Ref.IntRef, value: Int): Any {
        // Only the first nonzero value is kept; with 0, then 3, then 5, the ref ends at 3.
        if (ref.element == 0) {
            ref.element = value
        }
        return Unit
    }

}
