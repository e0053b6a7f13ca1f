/*
 * Given to ConfirmDeleteCollectionDialog by the gallery (CollectionHandler kind 7) for one
 * collection: once the user confirms, that collection is deleted through the gallery's view model,
 * whose collectionNames result removes it from the row (CollectionHandler kind 8).
 */
package app.collection.ui

import app.viewmodel.CollectionViewModel
import com.caltabex.welnodor.model.CollectionData

class CollectionCallback(
    private val kind: Int,
    private val fragment: GalleryFragment,
    private val collection: CollectionData
) : CollectionViewModel {
    override fun deleteCollection(name: String) {
        fragment.viewModel2.deleteCollection(fragment.requireContext(), collection)
    }
}
