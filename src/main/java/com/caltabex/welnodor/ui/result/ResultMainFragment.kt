/*
 * Hosts the result screen in one child container and picks the first child from the fragment
 * arguments. onCreate copies the arguments into fields. initViews then shows either
 * LoadingFragment with the photo, theme and filter data, or ResultFragment with the gallery data
 * and collection id. Both children receive sharedElementHost.
 */
package com.caltabex.welnodor.ui.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.binding.FrameHostBinding
import app.gallery.SelectionCallbacks
import com.caltabex.welnodor.R
import com.caltabex.welnodor.base.BaseFragment
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.loading.LoadingFragment
import java.util.Objects

class ResultMainFragment : BaseFragment<FrameHostBinding>() {
    private var photoData: PhotoData? = null
    private var filterData: FilterData? = null
    private var themeData: ThemeData? = null
    private var collectionId: String? = null
    /**
     * Read from IS_SHOW_LOADING: true sends initViews to the loading child, false to the result
     * child.
     */
    private var showLoading: Boolean = false
    private var shareName = ""
    private var galleryData: GalleryData? = null

    /**
     * Copied into whichever child initViews creates, so a value assigned after that point does not
     * reach the child.
     */
    var sharedElementHost: SelectionCallbacks? = null

    fun popParentBackStack() {
        parentFragmentManager.popBackStack()
    }

    fun showChildFragment(childFragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            // Replace rather than add, so root_layout_sub holds at most one child at a time.
            replace(R.id.root_layout_sub, childFragment)
            commit()
        }
    }

    override fun initViews() {
        if (showLoading) {
            val loadingFragment = LoadingFragment()
            loadingFragment.arguments = Bundle().apply {
                putSerializable("PHOTO_DATA", photoData)
                putSerializable("THEME_DATA", themeData)
                putSerializable("FILTER_DATA", filterData)
                // Gallery data goes to the loading child as null, even when it was supplied in the
                // arguments.
                putSerializable("GALLERY_DATA", null)
                putString("SHARE_NAME", shareName)
            }
            loadingFragment.sharedElementHost = sharedElementHost
            showChildFragment(loadingFragment)
        } else {
            // Holds the enter transition until ResultFragment invokes the callback set below,
            // which starts the postponed transition.
            postponeEnterTransition()
            val f = ResultFragment.newInstance(
                galleryData,
                true,
                shareName,
                collectionId
            )
            f.collectionHelper = sharedElementHost
            f.callback = {
                startPostponedEnterTransition()
            }
            showChildFragment(f)
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        val view = inflater.inflate(
            R.layout.fragment_result_main,
            container,
            false
        )
        Objects.requireNonNull(view, "rootView")
        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        return FrameHostBinding(view as FrameLayout)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its default: no data, an empty share name and the
        // result path instead of the loading path.
        arguments?.let { b ->
            photoData = b.getSerializable("PHOTO_DATA") as? PhotoData
            filterData = b.getSerializable("FILTER_DATA") as? FilterData
            themeData = b.getSerializable("THEME_DATA") as? ThemeData
            galleryData = b.getSerializable("GALLERY_DATA") as? GalleryData
            shareName = b.getString("SHARE_NAME") ?: ""
            showLoading = b.getBoolean("IS_SHOW_LOADING", false)
            collectionId = b.getString("COLLECTION_ID")
        }
    }

}
