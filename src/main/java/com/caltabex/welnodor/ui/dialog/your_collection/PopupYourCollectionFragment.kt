/*
 * Shows a bottom-sheet dialog with a grid of collections, loaded by getAllCollection on an IO
 * coroutine and delivered through the view model's LiveData, which refreshes the adapter. Taps on
 * the first or last item rebuild the selection and tell the view model whether the collection
 * needs updating. The close button reports pending changes, starts updatePreviewCollection and
 * dismisses. The view model, not this fragment, holds the loaded list and the selected name.
 */
package com.caltabex.welnodor.ui.dialog.your_collection

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

import app.base.BaseBindingDialogFragment
import app.callbacks.CollectionAdapter
import app.callbacks.PopupCollectionViewModel
import app.databinding.FragmentPopupYourCollectionBinding
import app.gallery.callbacks.GalleryActions2
import app.imageutil.ImageUtils

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PopupYourCollectionFragment :
    BaseBindingDialogFragment<FragmentPopupYourCollectionBinding>() {

    // Inflates the layout and fails with the resource name of the first required view that is missing.
    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ViewBinding {
        val view: View = inflater.inflate(R.layout.fragment_popup_your_collection, parent, false)
        // missingId always holds the id being checked, so whichever lookup fails leaves its id
        // here; if btn_close and ryc_collection exist but tv_sub_title does not, the error names
        // tv_sub_title.
        var missingId = R.id.btn_close
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close)
        if (btnClose != null) {
            missingId = R.id.ryc_collection
            val rycCollection = ViewBindings.findChildViewById<RecyclerView>(view, R.id.ryc_collection)
            if (rycCollection != null) {
                missingId = R.id.tv_sub_title
                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_sub_title) != null) {
                    missingId = R.id.tv_title
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title) != null) {
                        // The titles are only checked, not kept; the root is cast to
                        // ConstraintLayout, so a layout with another root type fails here with a
                        // ClassCastException.
                        return FragmentPopupYourCollectionBinding(
                            view as ConstraintLayout,
                            btnClose,
                            rycCollection
                        )
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getTheme(): Int = R.style.Theme_NoWiredStrapInNavigationBar

    val viewModel: PopupCollectionViewModel by viewModels()

    var selectionListener: ((String?) -> Unit)? = null
    var pickerCallback: GalleryActions2? = null

    private var hasChanges = false

    /**
     * Seeds the adapter with one selected "New" entry with an empty path until the view model's
     * list arrives.
     */
    val collections = arrayListOf(CollectionData(name = "New", isSelected = true, path = ""))

    private var collectionAdapter: CollectionAdapter? = null

    override fun setupViews() {
        // Captured before launching, since the IO coroutine may run when requireContext would
        // throw.
        val requiredContext = requireContext()
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            getAllCollection(requiredContext, viewModel)
        }

        val bottomSheetDialog = dialog as? BottomSheetDialog
        val behavior = bottomSheetDialog?.behavior
        // Caps the sheet at three quarters of the device's screen height, multiplying before
        // dividing, so a 2400 px screen gives 1800 px; without a BottomSheetDialog, behavior is
        // null and no cap is set.
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        behavior?.let { it.maxHeight = screenHeight * 3 / 4 }
        // Back press and outside taps no longer close the dialog, leaving closing to the close
        // button's handler.
        isCancelable = false

        collectionAdapter = CollectionAdapter(collections)
        collectionAdapter?.itemClickListener = { view, position, data ->

            if (position == 0 || position == collections.size - 1) {
                val collectionsDatNew = convertData(collections)

                // The first item flips its own selection, then whichever item matches the view
                // model's selected name is marked again so it stays highlighted.
                if (position == 0) {
                    collectionsDatNew.forEachIndexed { index, collectionData ->
                        if (index == position) {
                            collectionData.isSelected = !collectionData.isSelected
                        }
                    }

                    collectionsDatNew.forEach { item ->
                        if (item.name == viewModel.selectedCollection.value) {
                            item.isSelected = true
                        }
                    }
                } else {
                    // The last item becomes the sole selection and its name is stored in the view
                    // model.
                    collectionsDatNew.forEachIndexed { index, collectionData ->
                        if (index == position) {
                            collectionData.isSelected = true
                            viewModel.updateSelectedCollection(collectionData.name)
                        } else {
                            collectionData.isSelected = false
                        }
                    }
                }


                collectionAdapter?.updateData(collectionsDatNew)
                // The view model is told an update is needed when isSelectedCollection is false.
                viewModel.needUpdateCollection(!viewModel.isSelectedCollection)
            }
        }

        // Three columns on tablets, two otherwise; with no context the two-column layout is used.
        val isTablet = context?.resources?.getBoolean(R.bool.isTablet) ?: false
        val spanCount = if (isTablet) 3 else 2
        val layoutManager = GridLayoutManager(
            requireContext(),
            spanCount,
            RecyclerView.VERTICAL,
            false
        )

        binding.rycCollection.apply {
            adapter = collectionAdapter
            this.layoutManager = layoutManager
        }

        ImageUtils.setClickListener(binding.btnClose) {
            // Pending changes are reported before dismiss(), and the preview update uses the
            // context captured at setup rather than calling requireContext after closing.
            viewModel.needUpdateCollection(viewModel.isHasChanges)
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                updatePreviewCollection(requiredContext, viewModel)
            }

            dismiss()
        }

        subscribeUi()

    }

    /**
     * Both observers use viewLifecycleOwner, so they stop when the dialog's view is destroyed.
     */
    private fun subscribeUi() {
        viewModel
            .getCollectionsData()
            .observe(viewLifecycleOwner) { list: MutableList<CollectionData?>? ->
                collectionAdapter?.updateData(
                    list
                )
            }

        viewModel
            .getHasChangesData()
            .observe(viewLifecycleOwner) {
                hasChanges = it
            }
    }
}
