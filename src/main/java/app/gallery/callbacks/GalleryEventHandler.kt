/*
 * Routes single-argument events of a GalleryFragment to one behaviour, picked by the selector
 * given at construction: selectors 0 to 10, plus a fallback for any other value. Each branch casts
 * the event to the type it expects. It then works on the fragment's shared state: collectionList,
 * selectedCollection, the adapter's selectedPosition, and the selectedImages and pendingImages
 * lists. In the branches that rebuild it, the collection list ends with a new CollectionData
 * created with isSelected = true, and later inserts go before it. Several branches finish by
 * requesting a collection's images from the view model or by calling loadCollections.
 */
package app.gallery.callbacks

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.ui.dialog.create_collection.CreateCollectionDialog
import com.caltabex.welnodor.ui.gallery.DeleteCollectionCallback
import com.caltabex.welnodor.ui.gallery.GalleryCallback
import com.caltabex.welnodor.ui.gallery.GalleryFragment
import databinding.FragmentGalleryBinding
import dialogs.DeleteCollectionDialog

/** Single-argument callbacks of [GalleryFragment], chosen by [selector]. */
class GalleryEventHandler(private val fragment: GalleryFragment, private val selector: Int) : Function1<Any?, Any?> {

    /**
     * An event of the wrong type fails at the cast in the chosen branch. The unchecked casts to
     * List only check that the event is a List, so a wrong element type fails later, when an
     * element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: Any?): Any? {
        // Branches reach the fragment's members directly; return@with in selector 6 leaves only
        // this block, so the method still returns Unit.
        with(fragment) {
            when (selector) {
                0 -> {
                    /* Collections loaded: rebuild the list and select the trailing entry */
                    val collections = event as List<CollectionData>
                    collectionList.clear()
                    // The trailing entry is added first and the loaded collections are then
                    // inserted at index 0, so it stays last. Three loaded collections give a list
                    // of four with the entry at index 3; an empty result leaves only the entry, at
                    // index 0.
                    collectionList.add(CollectionData(isSelected = true))

                    if (collections.isNotEmpty()) {
                        collectionList.addAll(0, collections)
                    }
                    // The trailing entry, already marked selected by its constructor, becomes the
                    // current collection, so after this load the selection starts on it.
                    collectionList.last().isSelected = true
                    selectedCollection = collectionList.last()

                    // selectedPosition is set before notifyDataSetChanged so the redraw shows the
                    // new selection; the selected entry's images are requested by its id.
                    collectionAdapter?.selectedPosition = collectionList.size - 1
                    viewModel.getImageByCollection(requireContext(), collectionList.last().id)
                    collectionAdapter?.notifyDataSetChanged()
                }
                1 -> {
                    /* Collections reloaded: restore the previous selection */
                    val collections = event as List<CollectionData>
                    collectionList.clear()
                    collectionList.add(CollectionData(isSelected = true))

                    if (collections.isNotEmpty()) {
                        collectionList.addAll(0, collections)
                    }
                    // The previous selection is looked up by id among the fresh objects; if it is
                    // gone (index -1), the adapter's selectedPosition is left unchanged.
                    if (selectedCollection != null) {
                        val index = collectionList.indexOfFirst { it.id == selectedCollection?.id }
                        if (index >= 0) {
                            collectionList[index].isSelected = true
                            collectionAdapter?.selectedPosition = index
                            // Images are reloaded only when isRefreshing was set, and the flag is
                            // cleared so a later reload does not fetch again.
                            if (isRefreshing) {
                                viewModel.getImageByCollection(requireContext(), collectionList[index].id)
                                isRefreshing = false
                            }
                        }
                    }
                    collectionAdapter?.notifyDataSetChanged()
                }
                2 -> {
                    /* Insert the new collection before the trailing entry and select it */
                    val newCollection = event as CollectionData
                    // Inserting at size - 1 puts the new collection just before the trailing
                    // entry: [A, B, T] becomes [A, B, N, T], so the selected position afterwards
                    // is size - 2 = 2.
                    collectionList.add(collectionList.size - 1, newCollection)
                    newCollection.isSelected = true
                    // The previous selection is found by id and unmarked; if none is found,
                    // nothing changes.
                    collectionList.find { it.id == selectedCollection?.id }?.isSelected = false
                    selectedCollection = newCollection
                    collectionAdapter?.selectedPosition = collectionList.size - 2
                    collectionAdapter?.notifyDataSetChanged()
                    viewModel.getImageByCollection(requireContext(), newCollection.id)
                }
                3 -> {
                    /* Open the create-collection dialog */
                    CreateCollectionDialog()
                        .apply {
                            // The dialog's listener is a GalleryCallback bound to this fragment
                            // with selector 4.
                            rotateListener = GalleryCallback(this@with, 4)
                        }
                        .show(parentFragmentManager, CreateCollectionDialog::class.simpleName)
                }
                4 -> {
                    /* Collection picked: load its images */
                    val collection = event as CollectionData
                    // Only the current collection and the image request change here; list flags
                    // and the adapter position are left alone.
                    selectedCollection = collection
                    viewModel.getImageByCollection(requireContext(), collection.id)
                }
                5 -> {
                    /* Open the dialog for the given collection */
                    val collection = event as CollectionData
                    val collectionName = collection.name

                    DeleteCollectionDialog()
                        .apply {
                            // The dialog receives the name under the NAME_COLLECTION key, while
                            // the whole collection goes to its DeleteCollectionCallback.
                            arguments = Bundle().apply {
                                putString("NAME_COLLECTION", collectionName)
                            }
                            callback = DeleteCollectionCallback(this@with, collection)
                        }
                        .show(parentFragmentManager, DeleteCollectionDialog::class.simpleName)
                }
                6 -> {
                    /* Collection deleted: drop it and move the selection if needed */
                    val deleted = event as CollectionData
                    val removeIndex = collectionList.indexOfFirst { it.id == deleted.id }
                    // A collection that is not in the list (index -1) is ignored.
                    if (removeIndex < 0) return@with

                    collectionList.removeAt(removeIndex)
                    collectionAdapter?.notifyItemRemoved(removeIndex)

                    if (deleted.isSelected) {
                        // Clamp so the selection stays before the trailing entry, or on it when nothing else remains
                        val newIndex = (if (collectionList.size - 2 < removeIndex) collectionList.size - 2 else removeIndex).coerceAtLeast(0)
                        // For [A, B, C, T] with C selected at 2, removal leaves size 3 and min(1,
                        // 2) picks B at 1. Removing a selected A at 0 gives 0, now B. With only
                        // [A, T], removing A gives -1, coerced to 0, the trailing entry.
                        collectionList[newIndex].isSelected = true
                        collectionAdapter?.selectedPosition = newIndex
                        collectionAdapter?.notifyItemChanged(newIndex)
                        viewModel.getImageByCollection(requireContext(), collectionList[newIndex].id)
                    } else {
                        // Removing an unselected item before the selection moves the selected item
                        // up one, so its position follows: a selection at 3 with a removal at 1
                        // becomes 2.
                        collectionAdapter?.let { if (it.selectedPosition > removeIndex) it.selectedPosition -= 1 }
                    }
                }
                7 -> {
                    /* Image selection toggled */
                    val item = event as GalleryData
                    if (item.isSelected) {
                        // Adding does not check for duplicates, while removal matches by id, so a
                        // deselected copy of an item still removes its pending entry.
                        pendingImages.add(item)
                    } else {
                        val idx = pendingImages.indexOfFirst { item.id == it.id }
                        if (idx >= 0) pendingImages.removeAt(idx)
                    }
                    // The controls are enabled exactly while at least one image is pending.
                    setControlsEnabled(pendingImages.isNotEmpty())
                }
                8 -> {
                    /* Images loaded: rebuild the gallery list */
                    val images = event as List<GalleryData>
                    selectedImages.clear()
                    selectedImages.addAll(images)

                    // A new adapter is built on selectedImages for every load. It gets
                    // ShareActionHandler 0 (open image detail) for onGalleryChange, this class
                    // with selector 7 for clicks, and PairedCallback 0 for long clicks.
                    imageAdapter = GalleryAdapter(selectedImages)
                    with(imageAdapter!!) {
                        onGalleryChange = ShareActionHandler(fragment, 0)
                        onItemClick = GalleryEventHandler(fragment, 7)
                        onItemLongClick = PairedCallback(fragment, 0)
                    }

                    // The grid uses five columns when the isTablet resource is true, and three
                    // otherwise, including when the context is null.
                    val span = if (context?.resources?.getBoolean(R.bool.isTablet) == true) 5 else 3
                    val manager = StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL).apply {
                        gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
                    }

                    // The view is touched only while the binding is not cleared; otherwise the new
                    // adapter is stored but not attached.
                    if (!isBindingCleared()) {
                        with(binding as FragmentGalleryBinding) {
                            // The list starts invisible, and a task built from the fragment and
                            // layout manager is posted to run after 100 ms.
                            rvGallery.visibility = View.INVISIBLE
                            rvGallery.adapter = imageAdapter
                            rvGallery.layoutManager = manager
                            rvGallery.setHasFixedSize(true)
                            rvGallery.itemAnimator = null
                            rvGallery.postDelayed(androidx.browser.trusted.d_2(25, fragment, manager), 100)
                        }
                    }
                }
                9 -> {
                    /* Remove the given images from the list */
                    val deleted = event as List<GalleryData>
                    deleted.forEach { item ->
                        val idx = selectedImages.indexOfFirst { it.id == item.id }
                        if (idx >= 0) selectedImages.removeAt(idx)
                    }
                    // Images are removed by id, and ids not in the list are skipped. The pending
                    // selection is then emptied, the controls disabled, the grid refreshed and the
                    // collections reloaded.
                    pendingImages.clear()
                    setControlsEnabled(false)
                    imageAdapter?.notifyDataSetChanged()
                    loadCollections()
                }
                10 -> {
                    /* Remove the given images from the list */
                    val moved = event as List<GalleryData>
                    // The handling is identical to selector 9.
                    moved.forEach { item ->
                        val idx = selectedImages.indexOfFirst { it.id == item.id }
                        if (idx >= 0) selectedImages.removeAt(idx)
                    }
                    pendingImages.clear()
                    setControlsEnabled(false)
                    imageAdapter?.notifyDataSetChanged()
                    loadCollections()
                }
                else -> {
                    /* Save-to-collection result */
                    val success = event as Boolean
                    // Reached by any selector outside 0 to 10. The collections are reloaded
                    // whether the save succeeded or not, and a toast reports the result.
                    loadCollections()
                    Toast.makeText(
                        requireContext(),
                        if (success) "Save To Collection Success" else "Save To Collection Fail",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Each branch's work is a side effect; Unit is returned to meet the Function1 signature.
        return Unit
    }
}
