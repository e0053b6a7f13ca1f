/*
 * Handles CollectionPopupFragment callbacks by caseIndex: insert the loaded collections, append a
 * newly created one, react to a tapped item, or load a collection by id. Tapping the entry with
 * the empty id opens a CreateCollectionDialog whose callback is a case-3 instance, and case 3 then
 * starts FilterCoroutine case 0.
 */
package app.filter.adapter

import androidx.lifecycle.viewModelScope
import app.collection.CreateCollectionDialog
import app.collection.ui.asBlock
import com.caltabex.welnodor.model.CollectionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CollectionCallback(
    val fragment: CollectionPopupFragment,
    val caseIndex: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val list = p1 as List<CollectionData>
                // Inserts at index 1 so the existing first item stays at the top. The list must
                // already hold at least one element, or addAll throws.
                fragment.collectionItems.addAll(1, list)
                fragment.adapter.notifyDataSetChanged()
                return Unit
            }
            1 -> {
                val data = p1 as CollectionData
                fragment.collectionItems.add(data)
                fragment.hasLoaded = true
                fragment.adapter.notifyDataSetChanged()
                return Unit
            }
            2 -> {
                val data = p1 as CollectionData
                // An empty id marks the entry that opens the create dialog.
                if (data.id.length == 0) {
                    val dialog = CreateCollectionDialog()
                    // Case 3 expects a String id as its argument.
                    dialog.viewModelFactory = CollectionCallback(fragment, 3)
                    dialog.show(
                        fragment.parentFragmentManager,
                        CreateCollectionDialog::class.java.simpleName
                    )
                } else {
                    // A tapped item with a non-empty id is passed to analyticsTracker, if one is
                    // set, before the sheet is dismissed.
                    fragment.analyticsTracker?.invoke(data)
                    fragment.dismiss()
                }
                return Unit
            }
            else -> {
                val id = p1 as String
                val viewModel = fragment.viewModel
                val context = fragment.requireContext()
                // FilterCoroutine case 0 casts first to Context, second to String and owner to
                // CollectionViewModel, so these arguments must keep this order and these types.
                viewModel.viewModelScope.launch(
                    Dispatchers.IO,
                    block = asBlock(FilterCoroutine(context, id, viewModel, null, 0))
                )
                return Unit
            }
        }
    }
}
