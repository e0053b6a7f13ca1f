/*
 * Hosts the result flow. It reads its arguments once in onCreate. Then setupViews places either a
 * loading screen or the result screen into root_layout_sub. galleryFragment has to be assigned
 * before setupViews runs, since it is handed to whichever child is created.
 */
package app.filter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import app.collection.ui.GalleryFragment
import app.generate2.LoadingFragment
import app.ui.base.BaseFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import app.binding.FrameHostBinding

class ResultContainerFragment : BaseFragment<FrameHostBinding>() {
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FrameHostBinding {
        val view = inflater.inflate(R.layout.fragment_result_main, container, false)
            ?: throw NullPointerException("rootView")
        // The inflated root must be a FrameLayout, or the cast throws.
        return FrameHostBinding(view as FrameLayout)
    }

    var showLoading: Boolean = false
    var collectionId: String? = null
    var photoData: PhotoData? = null
    var filterData: FilterData? = null
    var themeData: ThemeData? = null
    var shareName = ""
    var galleryData: GalleryData? = null
    var galleryFragment: GalleryFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing or mistyped extras become null through the safe casts. A missing share name
        // becomes an empty string, and a missing loading flag becomes false.
        arguments?.let { bundle ->
            photoData = bundle.getSerializable("PHOTO_DATA") as? PhotoData
            filterData = bundle.getSerializable("FILTER_DATA") as? FilterData
            themeData = bundle.getSerializable("THEME_DATA") as? ThemeData
            galleryData = bundle.getSerializable("GALLERY_DATA") as? GalleryData
            shareName = bundle.getString("SHARE_NAME") ?: ""
            showLoading = bundle.getBoolean("IS_SHOW_LOADING", false)
            collectionId = bundle.getString("COLLECTION_ID")
        }
    }

    override fun setupViews() {
        // With loading requested, the loading child gets the photo, theme, filter and share name,
        // but gallery data is always put as null. Its listener is the gallery fragment, and no
        // result screen is created on this path.
        if (showLoading) {
            val loadingFragment = LoadingFragment()
            val loadingBundle = Bundle().apply {
                putSerializable("PHOTO_DATA", photoData)
                putSerializable("THEME_DATA", themeData)
                putSerializable("FILTER_DATA", filterData)
                putSerializable("GALLERY_DATA", null)
                putString("SHARE_NAME", shareName)
            }

            loadingFragment.arguments = loadingBundle
            loadingFragment.loadingListener = galleryFragment

            childFragmentManager.beginTransaction()
                .replace(
                    R.id.root_layout_sub, loadingFragment
                ).commit()

            return
        }

        // The enter transition stays postponed until the result child invokes collectionCallback,
        // which ImagePreviewRunnable does once the image is placed.
        postponeEnterTransition()

        val resultFragment = ResultFragment.newInstance(
            galleryData,
            true,
            shareName,
            collectionId
        )
        resultFragment.galleryFragment = galleryFragment
        resultFragment.collectionCallback = {
            startPostponedEnterTransition()
        }
        // replace removes any child already in root_layout_sub before adding the result screen.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.root_layout_sub, resultFragment
            ).commit()
    }
}
