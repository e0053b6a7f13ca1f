/*
 * Host fragment that reads its arguments in onCreate and, in setupViews, fills root_layout_sub
 * with either a LoadingFragment or a result fragment built by AppHelper.newResultFragment. The
 * IS_SHOW_LOADING flag picks the branch: the loading screen gets photo, theme and filter data and
 * the share name, while the result fragment gets gallery data, the share name and the collection
 * id. Both children receive callback, and only the result branch postpones the enter transition.
 */
package app.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.base.BaseFragment
import app.databinding.FrameBinding
import app.gallery.callbacks.GalleryActions2
import app.iap.analytics.AppHelper
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.loading.LoadingFragment

/**
 * Fragment chứa: đặt LoadingFragment hoặc ResultFragment vào root_layout_sub
 * tuỳ theo cờ IS_SHOW_LOADING trong arguments.
 */
class ResultHostFragment : BaseFragment<FrameBinding>() {

    /**
     * Filled by onCreate from arguments; without arguments these defaults stay, so showLoading is
     * false and shareName is empty.
     */
    var photoData:  PhotoData? = null
    var filterData: FilterData? = null
    var themeData:  ThemeData? = null
    var galleryData: GalleryData? = null
    var showLoading = false
    var shareName   = ""
    var collectionId: String? = null

    var callback: GalleryActions2? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // Inflated with attachToRoot false so the container only supplies layout params; the root
        // must be a FrameLayout for the cast below.
        val view = inflater.inflate(R.layout.fragment_result_main, container, false)
            ?: throw NullPointerException("rootView")
        return FrameBinding(view as FrameLayout, 3)
    }

    override fun setupViews() {
        if (showLoading) {
            childFragmentManager.beginTransaction()
                .replace(R.id.root_layout_sub, LoadingFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("PHOTO_DATA",   photoData)
                        putSerializable("THEME_DATA",   themeData)
                        putSerializable("FILTER_DATA",  filterData)
                        putSerializable("GALLERY_DATA", null)
                        putString("SHARE_NAME", shareName)
                    }
                    helper = callback
                }).commit()
        } else {
            // The enter transition is postponed only on the result branch; ResultLayoutTask later
            // calls startPostponedEnterTransition on the result fragment.
            postponeEnterTransition()
            childFragmentManager.beginTransaction()
                .replace(R.id.root_layout_sub,
                    AppHelper.newResultFragment(
                        galleryData, true, shareName, collectionId
                    ).apply {
                        bitmapHelper = callback
                        // database is set to a b_2 built from this host and 15; ResultLayoutTask
                        // invokes it with Unit once the result layout is done.
                        database = androidx.room.b_2(this@ResultHostFragment, 15)
                    }).commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            photoData  = bundle.getSerializable("PHOTO_DATA")  as? PhotoData
            filterData = bundle.getSerializable("FILTER_DATA") as? FilterData
            themeData  = bundle.getSerializable("THEME_DATA")  as? ThemeData
            galleryData = bundle.getSerializable("GALLERY_DATA") as? GalleryData
            // A missing SHARE_NAME becomes an empty string and a missing IS_SHOW_LOADING becomes
            // false, while the as? casts turn a value of the wrong type into null.
            shareName  = bundle.getString("SHARE_NAME") ?: ""
            showLoading = bundle.getBoolean("IS_SHOW_LOADING", false)
            collectionId = bundle.getString("COLLECTION_ID")
        }
    }
}
