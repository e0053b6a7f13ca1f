/*
 * Runs the gallery screen's callbacks, each picked by the integer kind given when the handler is
 * made. The collection cases rebuild or edit the fragment's collectionList, which keeps one
 * default CollectionData at its end, then tell the adapter and ask the view model to load the
 * chosen collection's images. The image cases keep deselectedItems and selectedItems in step with
 * adapter events and view-model results and turn the controls on or off. Several cases create more
 * handlers or dialog callbacks, so results come back through this same class under other kinds.
 */
package app.collection.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.collection.CreateCollectionDialog
import app.ui.collection.ConfirmDeleteCollectionDialog
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData

// Callbacks of the gallery screen; kind selects which one this instance runs.
class CollectionHandler(
    private val fragment: GalleryFragment,
    private val kind: Int
) : (Any?) -> Any? {
    /**
     * Every case reads the fragment's binding, context or view model, so a handler should only be
     * invoked while the fragment is attached; the result is always Unit.
     */
    override fun invoke(arg1: Any?) : Any? {
        when (kind) {
            // When the flag is false the placeholder shows instead of the content and nothing is
            // loaded; when it is true, loading collections starts the chain that reaches kind 1.
            0 -> { val value = arg1 as Boolean
                    if (!value) {
                        fragment.binding!!.infoLayout.visibility = View.VISIBLE
                        fragment.binding!!.detailLayout.visibility = View.GONE
                    } else {
                        fragment.binding!!.infoLayout.visibility = View.GONE
                        fragment.binding!!.detailLayout.visibility = View.VISIBLE
                        fragment.viewModel2.loadCollections(fragment.requireContext())
                    }
                }
            // After clear and add, addAll at index 0 puts the fetched collections before the
            // default entry, so [A, B] becomes [A, B, default]; with an empty result only the
            // default remains.
            1 -> { val collections = arg1 as List<CollectionData>
                    fragment.collectionList.apply {
                        clear()
                        add(CollectionData(isNewCollection = true))

                        if (collections.isNotEmpty()) {
                            addAll(0, collections)
                        }

                        // The first item becomes the selected collection, and its images are
                        // loaded straight away.
                        first().isSelected = true
                        fragment.selectedCollection = first()
                        fragment.galleryAdapter?.selectedPosition = 0
                        fragment.viewModel2.loadCollection(fragment.requireContext(), this.first().id)
                        fragment.galleryAdapter?.notifyDataSetChanged()
                    }
                }
            // This rebuilds the list like kind 1, but it keeps the earlier selection by matching
            // its id; if that id is gone, no item is marked and no load starts.
            2 -> { val collections = arg1 as List<CollectionData>
                fragment.collectionList.apply {
                    clear()
                    add(CollectionData(isNewCollection = true))

                    if (collections.isNotEmpty()) {
                        addAll(0, collections)
                    }

                    if (fragment.selectedCollection != null) {
                        val index = indexOfFirst { item -> item.id == fragment.selectedCollection?.id }
                        if (index >= 0) {
                            this[index].apply { this.isSelected = true }
                            fragment.galleryAdapter?.selectedPosition = index

                            // The isReloading flag is used up here, so one reload asks for the
                            // selected collection's images once and then clears the flag.
                            if (fragment.isReloading) {
                                fragment.viewModel2.loadCollection(fragment.requireContext(), this[index].id)
                                fragment.isReloading = false
                            }
                        }
                    }

                    fragment.galleryAdapter?.notifyDataSetChanged()
                }
            }
            // The new collection goes in front of the default entry. For [A, default], lastIndex
            // is 1, so the list becomes [A, new, default]; lastIndex is then 2 and the selected
            // position is 1, the new item.
            3 -> { val collection = arg1 as CollectionData
                    fragment.collectionList.apply {
                        // New collections go in front of the trailing default entry
                        add(lastIndex, collection)
                        collection.isSelected = true
                        // The old selection is unmarked by id before selectedCollection is
                        // switched.
                        firstOrNull { it.id == fragment.selectedCollection?.id }?.apply { isSelected = false }
                        fragment.selectedCollection = collection
                        fragment.galleryAdapter?.selectedPosition = lastIndex - 1
                    }

                    fragment.galleryAdapter?.notifyDataSetChanged()
                    fragment.viewModel2.loadCollection(fragment.requireContext(), collection.id)
            }
            4 -> { val collection = arg1 as CollectionData
                    // The images gathered in deselectedItems are added to the chosen collection.
                    fragment.viewModel2.addImagesToCollection(fragment.requireContext(), fragment.deselectedItems, collection)
            }
            // The dialog's callback is a kind-12 handler, so the name it returns creates a new
            // collection.
            5 -> { val choiceDialog = CreateCollectionDialog().apply { viewModelFactory = CollectionHandler(fragment, 12) }
                    choiceDialog.show(fragment.parentFragmentManager, CreateCollectionDialog::class.simpleName)
            }
            // Only selectedCollection changes here; the list's isSelected flags are left as they
            // are.
            6 -> { val collection = arg1 as CollectionData
                    fragment.selectedCollection = collection
                    fragment.viewModel2.loadCollection(fragment.requireContext(), collection.id)
                }
            // The rename dialog gets the current name under NAME_COLLECTION and sends its result
            // to a CollectionCallback bound to this collection.
            7 -> { val collection = arg1 as CollectionData
                                val dialog = ConfirmDeleteCollectionDialog().apply {
                                    this.arguments = Bundle().apply { putString("NAME_COLLECTION", collection.name) }
                                    this.viewModel = CollectionCallback(0, fragment, collection)
                                }

                                dialog.show(fragment.parentFragmentManager, ConfirmDeleteCollectionDialog::class.simpleName)
            }
            // The collection is found by id. If it was selected, the selection moves to the item
            // now at its index. From [A, B, default], removing B gives index 1 and lastIndex - 1
            // of 0, so A is picked.
            8 -> { val collection = arg1 as CollectionData
                    fragment.collectionList.apply {
                        val index = indexOfFirst { item -> item.id == collection.id}

                        if (index >= 0) {
                            removeAt(index)
                            fragment.galleryAdapter?.notifyItemRemoved(index)
                            if (collection.isSelected) {
                                // The trailing default entry is never picked as the replacement
                                val newIndex = if (this.lastIndex - 1 < index) this.lastIndex - 1 else index
                                if (newIndex >= 0) {
                                    this[newIndex].isSelected = true
                                    fragment.galleryAdapter?.selectedPosition = newIndex
                                    fragment.galleryAdapter?.notifyItemChanged(newIndex)
                                    fragment.viewModel2.loadCollection(fragment.requireContext(), this[newIndex].id)
                                }
                            } else {
                                fragment.galleryAdapter?.let { if (it.selectedPosition > index) it.selectedPosition -= 1 }
                            }
                        }
                    }
            }
            // An item is added to deselectedItems when its isSelected is true and removed by id
            // when it is false, so the list follows each toggle.
            9 -> { val collectionImage = arg1 as GalleryData
                    if (!collectionImage.isSelected) { fragment.deselectedItems.indexOfFirst { gallery -> collectionImage.id ==  gallery.id }
                        .also { index -> if (index >= 0) { fragment.deselectedItems.removeAt(index) } }
                    } else { fragment.deselectedItems.add(collectionImage) }

                    // The controls are enabled only while at least one item is in the list.
                    fragment.setControlsEnabled(fragment.deselectedItems.isNotEmpty())
            }
            // The save to the device gallery needs a selected collection; otherwise nothing
            // happens.
            10 -> { if (fragment.selectedCollection != null) { fragment.viewModel2.saveToGallery(fragment.requireContext(), fragment.deselectedItems) } }
            11 -> { fragment.selectedCollection?.let { collection ->
                fragment.viewModel2.saveToCollection(fragment.requireContext(), collection, fragment.deselectedItems)
            } }
            12 -> { val name = arg1 as String
                    fragment.viewModel2.createCollection(fragment.requireContext(), name)
            }
            // A fresh GalleryAdapter is built over selectedItems each time, with click, select and
            // long-press callbacks. The select callback is kind 9, which keeps deselectedItems
            // current.
            13 -> { val collections = arg1 as List<GalleryData>
                    fragment.selectedItems.apply {
                        clear()
                        addAll(collections)
                        fragment.selectionAdapter = GalleryAdapter(this)
                        fragment.selectionAdapter?.onItemClick = ShareLauncher(0, fragment)
                        fragment.selectionAdapter?.onItemLongClick = CollectionHandler(fragment, 9)

                        fragment.selectionAdapter?.onSelectionChange = SwitchFunction2(fragment, 0)
                        val context = fragment.context
                        // The grid has 5 columns when the isTablet resource is true and 3
                        // otherwise, including when there is no context.
                        val spanCount = if (context != null && context.resources.getBoolean(R.bool.isTablet)) 5 else 3
                        val stagLayout = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL).apply {
                            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
                        }

                        // The RecyclerView is only touched while the binding exists. It stays
                        // invisible until, 100 ms later, the same layout manager re-lays the
                        // spans and the grid is shown.
                        if (!fragment.isBindingReleased()) {
                            fragment.binding!!.primaryList.apply {
                                this.visibility = View.INVISIBLE
                                this.adapter = fragment.selectionAdapter
                                this.layoutManager = stagLayout
                                this.setHasFixedSize(true)
                                this.itemAnimator = null
                                this.postDelayed({
                                    if (!fragment.isBindingReleased()) {
                                        stagLayout.invalidateSpanAssignments()
                                        this.visibility = View.VISIBLE
                                    }
                                                 }, 100)
                            }
                        }


                    }
            }
            // Removed images are dropped from selectedItems by id, missing ids are skipped, and
            // then the selection is cleared, the controls are turned off and the collections are
            // reloaded.
            14 -> { val deletedList = arg1 as List<GalleryData>
                    fragment.selectedItems.apply {
                        deletedList.forEach { item ->
                            val index = indexOfFirst { it.id == item.id }
                            if (index >= 0) {
                                removeAt(index)
                            }
                        }
                    }

                    fragment.deselectedItems.clear()
                    fragment.setControlsEnabled(false)
                    fragment.selectionAdapter?.notifyDataSetChanged()
                    fragment.viewModel2.reloadCollections(fragment.requireContext())
            }
            // This case does the same cleanup as kind 14 for another result that removes images.
            15-> { val deletedList = arg1 as List<GalleryData>
                    fragment.selectedItems.apply {
                        deletedList.forEach { item ->
                            val index = indexOfFirst { it.id == item.id }
                            if (index >= 0) {
                                removeAt(index)
                            }
                        }
                    }

                    fragment.deselectedItems.clear()
                    fragment.setControlsEnabled(false)
                    fragment.selectionAdapter?.notifyDataSetChanged()
                    fragment.viewModel2.reloadCollections(fragment.requireContext())
            }
            else -> { val isSaved = arg1 as Boolean
                    fragment.viewModel2.reloadCollections(fragment.requireContext())
                    Toast.makeText(fragment.requireContext(), if (isSaved) "Save To Collection Success" else "Save To Collection Fail", Toast.LENGTH_SHORT).show()
            }
        }
        return Unit
    }
}
