/*
 * Applies results from a popup collection list to its PopupYourCollectionFragment, choosing the
 * action by the integer kind fixed at construction. Kinds 0 and 1 extend the fragment's collection
 * list and refresh its adapter. Any other kind treats the value as a picked CollectionData and
 * either opens a creation dialog or reports the selection, and invoke always returns Unit.
 */
package app.callbacks

import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.ui.dialog.create_collection.CreateCollectionDialog
import com.caltabex.welnodor.ui.dialog.your_collection.NewCollectionListener
import com.caltabex.welnodor.ui.dialog.your_collection.PopupYourCollectionFragment

import listeners.ValueCallback

class PopupCollectionCallback(val fragment: PopupYourCollectionFragment, val kind : Int) : ValueCallback {
    override fun invoke(value : Any?): Any? {
        when(kind) {
            0 -> {
                val newCollections = value as List<CollectionData>
                // Inserting at index 1 keeps the current first entry in place; on an empty list
                // this index is out of bounds and addAll throws.
                fragment.collections.addAll(1, newCollections)
                fragment.collectionAdapter?.notifyDataSetChanged()
            }
            1 -> {
                fragment.collections.add(value as CollectionData)
                // Set so that closing the popup (SwitchCallback kind 0) knows the gallery must
                // reload its collections.
                fragment.hasChanges = true
                fragment.collectionAdapter?.notifyDataSetChanged()
            }
            else -> { val item = value as CollectionData
                when(item.id.length) {
                    0 -> {
                        val dialog = CreateCollectionDialog()
                        dialog.rotateListener = NewCollectionListener(fragment)
                        dialog.show(fragment.parentFragmentManager, CreateCollectionDialog::class.simpleName)
                    } else -> {
                        fragment.selectionListener?.invoke(item)
                        fragment.dismiss()
                    }
                }
            }
        }
        return Unit
    }
}
