/*
 * Runs the gallery screen: a horizontal strip of collections above a two-column staggered grid of
 * images, with a selection mode for deleting, sharing or adding images to a list. User actions
 * call methods on GalleryViewModel, and the view model's LiveData states, observed in setUpUi,
 * rebuild the adapters and the local lists. The fragment's state is shared across these handlers:
 * the collections list, selectedCollection, selectedImages, pendingImages, and the refreshing flag
 * that forces the collections observer to replace its list. onCreate seeds collections before
 * setUpUi builds CollectionAdapter over that same list, so the adapter starts with those two
 * entries.
 */
package com.caltabex.welnodor.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import app.gallery.callbacks.CollectionAdapter
import app.gallery.callbacks.GalleryAdapter
import adapter.GalleryListener
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBindings
import base.BaseFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData
import databinding.FragmentGalleryBinding
import host.HostFragment
import util.bindAction

class GalleryFragment :
    BaseFragment<FragmentGalleryBinding>(),
    GalleryListener {
    /**
     * viewModels() scopes the view model to this fragment and creates it lazily on first access.
     */
    private val viewModel: GalleryViewModel by viewModels()
    /**
     * Replaced by a new adapter on every photosState or selectedState emission and null before the
     * first one, so callers use safe calls.
     */
    private var imageAdapter: GalleryAdapter? = null
    private var collectionAdapter: CollectionAdapter? = null
    /**
     * The same list object is given to CollectionAdapter, so clear and addAll here change what the
     * adapter shows, and each change needs a notify call. Index 0 holds the All Images entry from
     * onCreate, which the same-size branch of the collections observer relies on.
     */
    val collections = arrayListOf<CollectionData>()
    /**
     * Collection whose highlight is restored on the next collections emission; that observer
     * resets it to null after using it.
     */
    private var selectedCollection: CollectionData? = null
    /**
     * Grid click handlers index this list by adapter position, so its order must match the
     * adapter's items.
     */
    private val selectedImages = arrayListOf<GalleryData>()
    /**
     * Set by reloadCollections so the next collections emission replaces the list even when the
     * size is unchanged; the observer resets it afterwards.
     */
    private var refreshing = false
    /**
     * Images clicked during selection mode, kept once per id; clearSelection resets their flags,
     * redraws their positions and empties the list.
     */
    private val pendingImages = arrayListOf<GalleryData>()

    /**
     * Inflates fragment_gallery without attaching it to the container, then looks up each view by
     * id. The guidelines, layout_toolbar, layout_toolbar_blank and tv_no_image are only checked
     * for presence and are not passed to the binding.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup): FragmentGalleryBinding {
        val view = inflater.inflate(R.layout.fragment_gallery, container, false)

        // Fails on the first required view that the layout lacks
        fun missingView(id: Int): Nothing {
            // getResourceName returns the full package:type/entry name, which makes the error
            // message identify the view.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        val btnAddToList = ViewBindings.findChildViewById<LinearLayout>(view, R.id.btn_add_to_list) ?: missingView(R.id.btn_add_to_list)
        val btnCreateYourFirst = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_create_your_first) ?: missingView(R.id.btn_create_your_first)
        val btnDelete = ViewBindings.findChildViewById<LinearLayout>(view, R.id.btn_delete) ?: missingView(R.id.btn_delete)
        val btnSelected = ViewBindings.findChildViewById<TextView>(view, R.id.btn_selected) ?: missingView(R.id.btn_selected)
        val btnShare = ViewBindings.findChildViewById<LinearLayout>(view, R.id.btn_share) ?: missingView(R.id.btn_share)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline13) ?: missingView(R.id.guideline13)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline14) ?: missingView(R.id.guideline14)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline15) ?: missingView(R.id.guideline15)
        val icAddCollection = ViewBindings.findChildViewById<ImageView>(view, R.id.ic_add_collection) ?: missingView(R.id.ic_add_collection)
        val icDelete = ViewBindings.findChildViewById<ImageView>(view, R.id.ic_delete) ?: missingView(R.id.ic_delete)
        val icShare = ViewBindings.findChildViewById<ImageView>(view, R.id.ic_share) ?: missingView(R.id.ic_share)
        val layoutBlank = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_blank) ?: missingView(R.id.layout_blank)
        val layoutControl = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layout_control) ?: missingView(R.id.layout_control)
        val layoutGallery = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_gallery) ?: missingView(R.id.layout_gallery)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_toolbar) ?: missingView(R.id.layout_toolbar)
        ViewBindings.findChildViewById<TableRow>(view, R.id.layout_toolbar_blank) ?: missingView(R.id.layout_toolbar_blank)
        val rycCollection = ViewBindings.findChildViewById<RecyclerView>(view, R.id.ryc_collection) ?: missingView(R.id.ryc_collection)
        val rycGallery = ViewBindings.findChildViewById<RecyclerView>(view, R.id.ryc_gallery) ?: missingView(R.id.ryc_gallery)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_no_image) ?: missingView(R.id.tv_no_image)

        // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
        // ClassCastException.
        return FragmentGalleryBinding(
            view as ConstraintLayout,
            btnAddToList,
            btnCreateYourFirst,
            btnDelete,
            btnSelected,
            btnShare,
            icAddCollection,
            icDelete,
            icShare,
            layoutBlank,
            layoutControl,
            layoutGallery,
            rycCollection,
            rycGallery,
        )
    }

    override fun setUpUi() {
        // LiveData hands its latest value to an observer when it attaches, so a result posted
        // before the observers below are registered still reaches them.
        viewModel.checkDataGallery(requireContext())
        collectionAdapter =
            CollectionAdapter(collections).apply {
                // If the new-list tile reports a selected state, the current highlight is dropped:
                // the previously highlighted entry and the first entry are both redrawn before
                // dismiss is called.
                onNewCollectionClick = { newState ->
                    if (newState.isSelected) {
                        val positionNow = collections.indexOfFirst { it.id == selectedCollection?.id }
                        selectedCollection?.isSelected = false
                        selectedCollection = null
                        collectionAdapter?.notifyItemChanged(positionNow)
                        collectionAdapter?.notifyItemChanged(0)
                    }
                    dismiss(this@GalleryFragment.getString(R.string.txt_new_list), false)
                }
                // The All entry triggers a full collection reload with forced replacement; any
                // other entry fetches that collection's photos.
                onItemSelected = { collection ->
                    if (collection.isAll) {
                        reloadCollections()
                    } else {
                        viewModel.getSelectedCollectionPhotos(requireContext(), collection)
                    }
                }
                // A long-press passes the collection's name to dismiss, or an empty string when
                // the name is null.
                onItemLongClick = { collection ->
                    dismiss(collection.name ?: "")
                }
            }
        binding.rycCollection.adapter = collectionAdapter
        binding.rycCollection.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // Starts disabled because no image is selected yet.
        setControlsEnabled(false)

        binding.run {
            // Toggles between selecting images and the normal gallery
            btnSelected.bindAction {
                // The button label acts as the mode flag. startSelection sets it to Done and
                // clearSelection sets it to Select, so the comparison tells which mode is active.
                if (btnSelected.text.toString() == getString(R.string.txt_done)) {
                    clearSelection()
                } else if (selectedImages.isNotEmpty()) {
                    startSelection()
                }
            }
            btnDelete.bindAction {
                // Only images with the flag set are passed; the deleteState observer then leaves
                // selection mode and refetches.
                viewModel.deleteImages(requireContext(), selectedImages.filter { it.isSelected })
            }
            btnAddToList.bindAction {
                dismiss(this@GalleryFragment.getString(R.string.txt_add_to_list))
            }
            btnShare.bindAction {
                viewModel.shareImages(requireContext(), selectedImages.filter { it.isSelected })
            }
            btnCreateYourFirst.bindAction {
                // Marks the All entry as the selected collection before dismiss, so the next
                // collections emission moves the highlight back to it.
                this@GalleryFragment.selectedCollection = collections.firstOrNull { it.isAll }
                this@GalleryFragment.selectedCollection?.isSelected = true
                dismiss(this@GalleryFragment.getString(R.string.txt_new_list), false)
            }
        }

        // A click on the grid while no collection is chosen falls back to the All entry.
        binding.rycGallery.bindAction {
            if (selectedCollection == null) {
                selectedCollection = collections.firstOrNull { it.isAll }
            }
        }

        viewModel.renameState.observe(viewLifecycleOwner) {
            loadCollections()
        }

        // Example: the local list has 2 entries and 3 arrive, so size is 1 and the list is
        // replaced. If 2 arrive and refreshing is false, size is 0 and the else branch runs.
        viewModel.collectionsState.observe(viewLifecycleOwner) { value ->
            val size = value.orEmpty().size - collections.size
            // Takes this branch when the incoming list's size differs from the local list, or when
            // a refresh forces it; the local list is replaced by the incoming list.
            if (size != 0 || (size == 0 && refreshing)) {
                collections.clear()
                collections.addAll(value.orEmpty())
                collectionAdapter?.notifyDataSetChanged()
                selectedCollection?.let {
                    // With a single entry, collections.size - 1 is 0 and position 0 is used
                    // directly; otherwise the entry is found by matching the remembered id.
                    val position =
                        if (collections.size - 1 > 0) {
                            collections.indexOfFirst {
                                    data ->
                                data.id == selectedCollection?.id
                            }
                        } else {
                            0
                        }
                    // Moves the highlight from the old object to the matching entry in the new
                    // list, then forgets selectedCollection and loads that entry's photos.
                    selectedCollection?.isSelected = false
                    collections[position].isSelected = true
                    selectedCollection = null
                    collectionAdapter?.notifyItemChanged(position)
                    viewModel.getSelectedCollectionPhotos(requireContext(), collections[position])
                }
            } else {
                // Same size and no refresh: the highlight moves to the first (All) entry,
                // and all photos are shown.
                collections.forEachIndexed { index, data -> data.isSelected = index == 0 }
                // Redraws every entry, passing Unit as the change payload.
                collectionAdapter?.notifyItemRangeChanged(0, collections.size, Unit)
                viewModel.getAllPhotos(requireContext())
            }
            // Reset here so each reloadCollections call forces only one replacement.
            refreshing = false
        }

        // Each emission builds a fresh GalleryAdapter and layout manager, replacing the previous
        // ones; the click handler does nothing unless the adapter is in selection mode.
        viewModel.photosState.observe(viewLifecycleOwner) { value ->
            imageAdapter =
                GalleryAdapter { image, position ->
                    if (imageAdapter?.selectionMode == true) {
                        // An image is queued only when a collection other than All is chosen and
                        // its id is not already in pendingImages.
                        if (selectedCollection != null && !selectedCollection!!.isAll && pendingImages.filter { it.id == image.id }.isEmpty()) {
                            pendingImages.add(image)
                        }
                        // Toggles the clicked image, then enables the controls if any image is
                        // selected. Example: select A and B, then deselect A, and the controls
                        // stay enabled; deselect B as well, and they turn off.
                        selectedImages[position].isSelected = !selectedImages[position].isSelected
                        imageAdapter?.notifyItemChanged(position)
                        setControlsEnabled(selectedImages.any { it.isSelected })
                    }
                }
            binding.rycGallery.apply {
                adapter = imageAdapter
                layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                // A fixed size and no item animator stop item changes from triggering relayout or
                // animation.
                setHasFixedSize(true)
                itemAnimator = null
            }
            // A null emission leaves the new adapter with no data.
            value?.let {
                imageAdapter?.submitData(
                    viewLifecycleOwner.lifecycleScope,
                    it,
                    viewModel
                )
            }
        }

        viewModel.selectedState.observe(viewLifecycleOwner) { value ->
            imageAdapter =
                GalleryAdapter { image, position ->
                    if (imageAdapter?.selectionMode == true) {
                        // Unlike the photosState handler, this one queues every newly clicked id
                        // whatever collection is chosen.
                        if (pendingImages.filter { it.id == image.id }.isEmpty()) {
                            pendingImages.add(image)
                        }
                        selectedImages[position].isSelected = !selectedImages[position].isSelected
                        imageAdapter?.notifyItemChanged(position)
                        setControlsEnabled(selectedImages.any { it.isSelected })
                    }
                }
            binding.rycGallery.apply {
                adapter = imageAdapter
                layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            }
            // Both lists are emptied around the submit, and pendingImages is cleared before
            // clearSelection runs, so its revert loop has nothing to process here.
            selectedImages.clear()
            imageAdapter?.submitData(
                viewLifecycleOwner.lifecycleScope,
                value,
                viewModel
            )
            pendingImages.clear()

            clearSelection()
        }

        // After a delete the screen leaves selection mode. It refetches collections if the list is
        // empty, otherwise the chosen collection's photos, or all photos when none is chosen.
        viewModel.deleteState.observe(viewLifecycleOwner) {
            clearSelection()
            if (collections.isEmpty()) {
                loadCollections()
            } else {
                selectedCollection?.let { collection ->
                    viewModel.getSelectedCollectionPhotos(requireContext(), collection)
                } ?: viewModel.getAllPhotos(requireContext())
            }
        }

        viewModel.saveState.observe(viewLifecycleOwner) {
            loadCollections()
        }

        viewModel.loadingState.observe(viewLifecycleOwner) {
            // The root is disabled while the loading flag is true.
            binding.root.isEnabled = !it
        }

        viewModel.errorState.observe(viewLifecycleOwner) {
            // Error and empty states swap the grid for the blank layout; isInvisible keeps both
            // views' space in the layout.
            binding.rycGallery.isInvisible = it
            binding.layoutBlank.isInvisible = !it
        }

        viewModel.emptyState.observe(viewLifecycleOwner) {
            binding.rycGallery.isInvisible = it
            binding.layoutBlank.isInvisible = !it

            setControlsEnabled(false)
            // Emptying the local list makes any non-empty incoming list differ in size. Example: 2
            // entries arrive, size is 2 - 0 = 2, and the replace branch runs.
            collections.clear()
            loadCollections()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same change_image_transform transition is used for both the enter and the return of
        // shared elements.
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.change_image_transform)
        sharedElementReturnTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.change_image_transform)

        // Seeds index 0 with the selected All Images entry and index 1 with a new-list entry,
        // using a literal name if no context is available.
        collections.addAll(
            arrayListOf(
                CollectionData(name = context?.getString(R.string.txt_all_images) ?: "All Images", isSelected = true),
                CollectionData(isNewList = true),
            ),
        )
    }

    /**
     * The action bar's buttons and icons are enabled or disabled together.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        binding.run {
            btnDelete.isEnabled = enabled
            icAddCollection.isEnabled = enabled
            btnAddToList.isEnabled = enabled
            icShare.isEnabled = enabled
            btnShare.isEnabled = enabled
            icDelete.isEnabled = enabled
        }
    }

    /**
     * Leaves selection mode: the label returns to Select, the flags are cleared, both adapters
     * leave selection mode, the host's bottom controls reappear and the action bar is hidden.
     */
    private fun clearSelection() {
        binding.btnSelected.text = context?.getString(R.string.txt_select) ?: "Select"
        selectedImages.forEach {
            it.isSelected = false
        }
        imageAdapter?.selectionMode = false
        collectionAdapter?.apply {
            selectionMode = false
            notifyItemRangeChanged(0, collections.size)
        }

        (this@GalleryFragment.parentFragment as? HostFragment)?.let {
            it.binding.bottomControls.isVisible = true
        }

        binding.layoutControl.apply {
            isVisible = false
        }

        pendingImages.forEach {
            // Looks up each pending image by id; ids not found give -1 and are skipped.
            val index = selectedImages.indexOfFirst { img -> img.id == it.id }
            if (index >= 0) {
                selectedImages[index].isSelected = false
                imageAdapter?.notifyItemChanged(index)
            }
        }
        pendingImages.clear()
    }

    /**
     * Mirror of clearSelection: the label becomes Done, flags are reset, both adapters enter
     * selection mode, the host's bottom bar is hidden and the action bar is shown. pendingImages
     * is left as it is.
     */
    private fun startSelection() {
        binding.btnSelected.text = context?.getString(R.string.txt_done) ?: "Done"
        selectedImages.forEach {
            it.isSelected = false
        }
        imageAdapter?.selectionMode = true
        collectionAdapter?.apply {
            selectionMode = true
            notifyItemRangeChanged(0, collections.size)
        }

        (this@GalleryFragment.parentFragment as? HostFragment)?.let {
            it.binding.bottomControls.isVisible = false
        }

        binding.layoutControl.apply {
            isVisible = true
        }
    }

    /**
     * Collections are requested from the view model, and the result arrives through
     * collectionsState.
     */
    private fun loadCollections() {
        viewModel.getAllCollection(requireContext())
    }

    private fun reloadCollections() {
        // The flag must be set before the fetch so the observer sees it when the result arrives.
        refreshing = true
        loadCollections()
    }
}
