/*
 * Deletes one collection when invoked: the Unit argument is ignored and the fragment's view model
 * deletes the stored collection.
 */
package com.caltabex.welnodor.ui.gallery

import com.caltabex.welnodor.model.CollectionData

class DeleteCollectionCallback (private val fragment: GalleryFragment, private val collectionData: CollectionData): Function1<Unit, Unit> {
    override fun invoke(p: Unit) {
        fragment.viewModel.deleteCollection(fragment.requireContext(), collectionData)
    }
}
