/*
 * Shows a bottom sheet that lists collections in a grid so the user can pick one to add to. The
 * layout is bound by hand into a CollectionBinding, and onBindingReady then sets up the sheet. It
 * starts an IO load in the view model, and the view model's collections stream fills the list. A
 * tap goes to CollectionCallback: the "New" entry opens the create dialog, a collection is handed
 * to analyticsTracker and the sheet closes.
 */
package app.filter.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.RecyclerPanelBinding
import app.collection.ui.GalleryFragment
import app.credits.ObserverWrapper
import app.ui.base.BaseBottomSheetFragment
import app.util.setClickAction
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CollectionPopupFragment :
    BaseBottomSheetFragment<RecyclerPanelBinding>() {


    lateinit var analyticsTracker: (Any?) -> Any?
    lateinit var adsManager: GalleryFragment
    var hasLoaded = false
    lateinit var adapter: CollectionAdapter<CollectionData>
    /**
     * The list starts with one entry titled "New" with key true. Loaded collections are appended
     * after it, so it stays at index 0.
     */
    val collectionItems = arrayListOf(
        CollectionData(
            name = "New",
            isNewCollection = true,
            imageResource = ""
        )
    )
    val viewModel: CollectionViewModel by viewModels()

    override fun getTheme(): Int {
        return R.style.Theme_NoWiredStrapInNavigationBar
    }


    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RecyclerPanelBinding {

        // The container only supplies layout params here; attachToParent is false, so the view is
        // returned unattached.
        val root = inflater
            .inflate(
                R.layout.fragment_popup_your_collection,
                container,
                false
            )


        val rootView = ViewBindings
            .findChildViewById<FrameLayout>(
                root,
                R.id.btn_close
            )

        val rycCollection = ViewBindings
            .findChildViewById<RecyclerView>(
                root,
                R.id.ryc_collection
            )

        val tvSubTitle = ViewBindings
            .findChildViewById<TextView>(
                root,
                R.id.tv_sub_title
            )

        val tvTitle = ViewBindings
            .findChildViewById<TextView>(
                root,
                R.id.tv_title
            )

        // All four IDs must resolve before a binding is built, even though only btn_close and
        // ryc_collection are passed into the binding.
        if (rootView == null ||
            rycCollection == null ||
            tvSubTitle == null ||
            tvTitle == null
        ) {

            // Report the first required view that is missing
            val idName =
                root.resources.getResourceName(
                    when {
                        // These checks follow the lookup order, so the first missing ID is named.
                        // For example, if both ryc_collection and tv_title are absent, the message
                        // names ryc_collection.
                        rootView == null -> R.id.btn_close
                        rycCollection == null -> R.id.ryc_collection
                        tvSubTitle == null -> R.id.tv_sub_title
                        else -> R.id.tv_title
                    }
                )

            throw NullPointerException(
                "Missing required view with ID: $idName"
            )
        }

        // The cast fails with ClassCastException unless the layout's root is a ConstraintLayout.
        return RecyclerPanelBinding(
            root as ConstraintLayout,
            rootView,
            rycCollection
        )
    }


    override fun onBindingReady() {

        val dataEvent = viewModel
        val ctx = requireContext()

        // The load runs on the IO dispatcher in the view model's scope, and its results come back
        // through the collections observer below.
        dataEvent.viewModelScope.launch(Dispatchers.IO) {
            dataEvent.loadCollections(ctx)
        }

        val behavior = (dialog as? BottomSheetDialog)?.behavior


        // Limit the sheet to three quarters of the screen height
        val screenHeight =
            Resources.getSystem().displayMetrics.heightPixels

        // The height comes from the system's display metrics, and multiplying before dividing
        // keeps integer precision. For example, 2400 px gives 2400 * 3 / 4 = 1800 px.
        behavior?.maxHeight = (screenHeight * 3 / 4)

        // Back and outside touches do not close the sheet. Only the close button or a chosen
        // collection dismisses it.
        isCancelable = false


        // A tap goes to CollectionCallback case 2: the "New" entry opens the create dialog, a
        // collection goes to analyticsTracker and closes the sheet.
        adapter = CollectionAdapter<CollectionData>(0, collectionItems).apply {
            listener = CollectionCallback(this@CollectionPopupFragment, 2)
        }

        // Devices with the isTablet flag set get 3 columns; all others, or a null context, get 2.
        val spanCount =
            if (context?.resources?.getBoolean(R.bool.isTablet) == true) 3 else 2

        val layoutManager = GridLayoutManager(requireContext(), spanCount)


        binding.recyclerView.run {

            this.adapter = this@CollectionPopupFragment.adapter

            this.layoutManager = layoutManager

        }

        binding.container.setClickAction {
            dismiss()
        }


        // Each emission is appended after the existing entries, and then the whole grid is
        // redrawn.
        viewModel.collections.observe(viewLifecycleOwner) { items ->
            collectionItems.addAll(items)
            adapter.notifyDataSetChanged()
        }

        // A collection made from the "New" entry is looked up by id and appended (case 1).
        viewModel.selectedCollection.observe(viewLifecycleOwner, ObserverWrapper(CollectionCallback(this, 1), 1))
    }


}
