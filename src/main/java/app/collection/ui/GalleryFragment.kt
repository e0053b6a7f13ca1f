/*
 * Shows a horizontal list of collections plus a gallery screen, and routes every click and
 * view-model update to small callback objects that carry an integer code and a reference to this
 * fragment. onCreate seeds collectionList. setupViews then starts a background load on the view
 * model's scope, builds the collection adapter over collectionList, disables the controls and
 * wires the listeners and LiveData observers. enterSelectionMode and exitSelectionMode switch the
 * adapters, status text, parent tab row and overlay between two states, sharing selectedItems and
 * deselectedItems.
 */
package app.collection.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionInflater
import app.ui.base.BaseFragment
import app.binding.ListScreenBinding
import app.collection.CollectionAction
import app.credits.ObserverWrapper
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import maintabs.MainTabsFragment
import app.util.setClickAction

class GalleryFragment : BaseFragment<ListScreenBinding>() {

    /**
     * Created in setupViews and null before that, so the selection-mode methods reach it only
     * through ?.let.
     */
    var galleryAdapter: CollectionAdapter? = null
    /**
     * Items whose isSelected flag both selection-mode methods reset; exitSelectionMode also treats
     * positions in this list as selectionAdapter positions.
     */
    val selectedItems = arrayListOf<GalleryData>()
    /**
     * Read and then cleared in exitSelectionMode, where each entry is matched to selectedItems by
     * id.
     */
    val deselectedItems = arrayListOf<GalleryData>()
    var selectedCollection: CollectionData? = null
    /**
     * Not assigned in the code shown here, and every use goes through ?. so a null value only
     * skips those updates.
     */
    var selectionAdapter: GalleryAdapter? = null
    /**
     * Passed as-is to CollectionAdapter, so the two entries added in onCreate are the adapter's
     * first rows.
     */
    val collectionList = arrayListOf<CollectionData>()
    val viewModel2: GalleryViewModel by viewModels()
    /**
     * Set to true by reloadCollections just before its refresh is launched.
     */
    var isReloading = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enter and exit use the same transition resource, inflated once for each so they are
        // separate Transition objects.
        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.change_image_transform)
        exitTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.change_image_transform)
        // "All Images" entry first, then the entry for adding a collection
        collectionList.addAll(arrayListOf(CollectionData(name = context?.getString(R.string.txt_all_images) ?: "All Images", isSelected = true), CollectionData(isNewCollection = true)))
    }

    override fun onPause() {
        super<BaseFragment>.onPause()
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ListScreenBinding {
        return ListScreenBinding.inflate(inflater, container, false)
    }

    /**
     * The context and view model are read into locals on the main thread, so the IO coroutine
     * never touches the fragment itself.
     */
    override fun setupViews() {
        val galleryViewModel = viewModel2
        val context = requireContext()
        galleryViewModel.viewModelScope.launch(Dispatchers.IO) {
            loadCollections(context, galleryViewModel)
        }
        // The adapter holds the same collectionList instance, so later changes to that list show
        // up once the adapter is notified.
        val collectionAdapter = CollectionAdapter(collectionList)
        galleryAdapter = collectionAdapter
        // All adapter callbacks share the CollectionHandler class and differ only by their code.
        collectionAdapter.onAddClick = CollectionHandler(this, 5)
        collectionAdapter.onItemClick = CollectionHandler(this, 6)
        collectionAdapter.onRemoveClick = CollectionHandler(this, 7)
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding!!.secondaryList.apply {
            adapter = galleryAdapter
            this.layoutManager = layoutManager
        }
        // Controls start disabled and stay that way until setControlsEnabled(true) is called.
        setControlsEnabled(false)
        val viewBinding = binding!!
        // statusText gets a CollectionAction that holds the binding, unlike the
        // ShareActionRunnable used on the other views.
        viewBinding.statusText.setClickAction(CollectionAction(3, viewBinding, this))
        viewBinding.footerRow.setClickAction(ShareActionRunnable(this, 1))
        viewBinding.bottomBar.setClickAction(ShareActionRunnable(this, 2))
        viewBinding.secondImage.setClickAction(ShareActionRunnable(this, 3))
        viewBinding.actionButton.setClickAction(ShareActionRunnable(this, 4))
        binding!!.primaryList.setClickAction(ShareActionRunnable(this, 0))
        // Observers are tied to viewLifecycleOwner, so LiveData drops them when the view is
        // destroyed, and the next setupViews registers them again.
        viewModel2.loadingState.observe(viewLifecycleOwner, ObserverWrapper(CollectionHandler(this, 0), 5))
        viewModel2.collections.observe(viewLifecycleOwner, ObserverWrapper(CollectionHandler(this, 1), 5))
        viewModel2.selectionModes.observe(viewLifecycleOwner, ObserverWrapper(CollectionHandler(this, 2), 5))
        viewModel2.selectedCollectionData.observe(viewLifecycleOwner, ObserverWrapper(CollectionHandler(this, 3), 5))
        viewModel2.collectionNames.observe(viewLifecycleOwner, ObserverWrapper(CollectionHandler(this, 8), 5))
        viewModel2.galleryItems.observe(viewLifecycleOwner, ObserverWrapper(CollectionHandler(this, 13), 5))
        viewModel2.errorState.observe(viewLifecycleOwner, ObserverWrapper(CollectionHandler(this, 14), 5))
        viewModel2.emptyState.observe(viewLifecycleOwner, ObserverWrapper(CollectionHandler(this, 15), 5))
        viewModel2.messageState.observe(viewLifecycleOwner, ObserverWrapper(CollectionHandler(this, 16), 5))
    }

    /**
     * Covers six views; actionButton, primaryList and statusText are not touched, so they keep
     * their listeners active whatever is passed in.
     */
    fun setControlsEnabled(enabled: Boolean) {
        val viewBinding = binding!!
        viewBinding.footerRow.isEnabled = enabled
        viewBinding.thirdImage.isEnabled = enabled
        viewBinding.bottomBar.isEnabled = enabled
        viewBinding.firstImage.isEnabled = enabled
        viewBinding.secondImage.isEnabled = enabled
        viewBinding.headerRow.isEnabled = enabled
    }

    /**
     * Reverses enterSelectionMode. It needs a live view, because binding!! throws once the view is
     * gone. The parent tab row is shown again only when the parent really is a MainTabsFragment.
     */
    fun exitSelectionMode() {
        binding!!.statusText.text = context?.getString(R.string.txt_select) ?: "Select"
        selectedItems.forEach { it.isSelected = false }
        selectionAdapter?.isSelectionMode = false
        galleryAdapter?.let {
            it.isSelectionMode = false
            // Redraws every collection row, from position 0 to items.size, so each row picks up
            // the new isSelectionMode flag.
            it.notifyItemRangeChanged(0, it.collections.size)
        }
        (parentFragment as? MainTabsFragment)?.let { it.binding!!.tableRow.visibility = View.VISIBLE }
        binding!!.overlayFrame.visibility = View.GONE
        // Looks up each deselected item in selectedItems by id; for example, id 7 sitting at
        // position 2 gives notifyItemChanged(2), and a missing id (-1) is skipped.
        deselectedItems.forEach {
            val index = selectedItems.indexOfFirst { selected -> selected.id == it.id }
            if (index >= 0) {
                selectedItems[index].isSelected = false
                selectionAdapter?.notifyItemChanged(index)
            }
        }
        // Cleared so that a later exit does not handle the same items again.
        deselectedItems.clear()
    }

    /**
     * Mirrors exitSelectionMode but leaves deselectedItems alone; every selected flag is cleared
     * first, so selection mode always starts with nothing marked.
     */
    fun enterSelectionMode() {
        binding!!.statusText.text = context?.getString(R.string.txt_done) ?: "Done"
        selectedItems.forEach { it.isSelected = false }
        selectionAdapter?.isSelectionMode = true
        galleryAdapter?.let {
            it.isSelectionMode = true
            it.notifyItemRangeChanged(0, it.collections.size)
        }
        (parentFragment as? MainTabsFragment)?.let { it.binding!!.tableRow.visibility = View.GONE }
        binding!!.overlayFrame.visibility = View.VISIBLE
    }

    /**
     * Follows the same launch pattern as setupViews but calls refreshCollections instead of
     * loadCollections.
     */
    fun reloadCollections() {
        isReloading = true
        val galleryViewModel = viewModel2
        val context = requireContext()
        galleryViewModel.viewModelScope.launch(Dispatchers.IO) {
            refreshCollections(context, galleryViewModel)
        }
    }

}
