/*
 * Routes one callback value to a gallery action picked by the index fixed at construction, so each
 * instance serves one purpose. Every branch works through the fragment's view model, and the save,
 * delete and remove branches also pass the fragment's pendingImages.
 */
package com.caltabex.welnodor.ui.gallery

import android.view.View
import com.caltabex.welnodor.model.CollectionData

class GalleryCallback(
    private val fragment: GalleryFragment,
    private val index: Int
) : Function1<Any, Unit> {
    override fun invoke(p: Any) {
        // Because the index is fixed, the type of p depends on it: 0 needs a Boolean, 1 a
        // CollectionData, and 4 or more a String. A wrong type throws ClassCastException at the
        // cast.
        when(index){
            0 -> {
                val value = p as Boolean
                with(fragment){
                    // False shows the options and hides the collection list; true does the reverse
                    // and loads the default collections to fill the list.
                    if(!value){
                        binding.layoutOptions.visibility = View.VISIBLE
                        binding.layoutCollection.visibility = View.GONE
                    } else {
                        binding.layoutOptions.visibility = View.GONE
                        binding.layoutCollection.visibility = View.VISIBLE
                        viewModel.getAllCollectionDefault(requireContext())
                    }
                }
            }
            1 -> {
                val collectionName = p as CollectionData
                with(fragment) {
                    viewModel.saveToCollection(
                        requireContext(),
                        collectionName,
                        pendingImages
                    )
                }
            }
            2 -> {
                with(fragment){
                    // Deletion runs only while a collection is selected, even though only
                    // pendingImages is passed on.
                    if (selectedCollection != null) {
                        viewModel.onDeleteGallery(requireContext(), pendingImages)
                    }
                }
            }
            3 -> {
                with(fragment){
                    // Copying to a local lets Kotlin smart-cast the nullable property to non-null
                    // for the call.
                    val collection = selectedCollection
                    if (collection != null){
                        viewModel.onRemoveFromCollection(requireContext(), collection, pendingImages)
                    }
                }
            }
            else -> {
                // Any index outside 0 to 3, negative ones included, falls here and treats p as the
                // new collection's name.
                val newCollection = p as String
                with(fragment) {
                    viewModel.getNewCollection(requireContext(), newCollection)
                }
            }
        }
    }
}
