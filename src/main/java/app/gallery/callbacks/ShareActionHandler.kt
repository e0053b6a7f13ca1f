/*
 * Handles item clicks that pass the clicked data, its view and its position, for three fragments
 * picked by the selector. A gallery image opens an image detail screen with a shared-element
 * transition, a home theme opens a filter preview, and a picked photo is routed onward by the
 * image picker. The owner is cast to the fragment each branch expects, so a mismatched owner and
 * selector fail at the cast. Every branch returns Unit.
 */
package app.gallery.callbacks

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionInflater
import base.BaseFragment
import camera.CameraFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.gallery.GalleryFragment
import com.caltabex.welnodor.ui.generate.GenerateFragment
import com.caltabex.welnodor.ui.home.HomeFragment
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.preview_filter.PreviewFilterFragment
import detail.ImageDetailFragment
import navigation.createCameraFragment
import app.iap.analytics.ImagePickerHostFragment

/** Item-click callbacks (data, shared view, position) of several fragments, chosen by [selector]. */
class ShareActionHandler(private val owner: BaseFragment<*, *>, private val selector: Int) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(event: Any?, view: Any?, position: Any?): Any? {
        when (selector) {
            0 -> {
                val fragment = owner as GalleryFragment
                val data = event as GalleryData
                val sharedView = view as View
                val pos = position as Int
                // The position string is the transition name. It goes to the detail fragment as
                // SHARE_NAME and to addSharedElement, so both sides use the same name: position 4
                // gives "4".
                val transitionName = pos.toString()
                // Nothing opens while no collection is selected, because the detail screen
                // receives that collection's id.
                fragment.selectedCollection?.let { collection ->
                    val collectionId = collection.id
                    val detailFragment = ImageDetailFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable("GALLERY_DATA", data)
                            putSerializable("THEME_DATA", null)
                            putBoolean("IS_FROM_GALLERY", true)
                            putString("SHARE_NAME", transitionName)
                            putString("COLLECTION_ID", collectionId)
                        }
                        // The gallery fragment becomes the detail screen's callback.
                        callback = fragment
                    }
                    (fragment.activity as? MainActivity)?.let { mainActivity ->
                        fragment.sharedElementReturnTransition = TransitionInflater.from(mainActivity).inflateTransition(R.transition.change_image_transform)
                        // Transitions are set and the transaction runs only when the activity is a
                        // MainActivity; otherwise the click does nothing.
                        fragment.exitTransition = TransitionInflater.from(mainActivity).inflateTransition(R.transition.fade)
                        detailFragment.sharedElementEnterTransition = TransitionInflater.from(mainActivity).inflateTransition(R.transition.change_image_transform)
                        detailFragment.enterTransition = TransitionInflater.from(mainActivity).inflateTransition(android.R.transition.fade)
                        mainActivity.supportFragmentManager.beginTransaction().apply {
                            // Reordering is allowed, which fragment shared-element transitions
                            // need. The detail screen is added over root_layout rather than
                            // replacing the gallery, and goes on the back stack so back returns to
                            // it.
                            setReorderingAllowed(true)
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            addSharedElement(sharedView, transitionName)
                            add(R.id.root_layout, detailFragment)
                            addToBackStack(null)
                            commit()
                        }
                    }
                }
            }
            1 -> {
                val fragment = owner as HomeFragment
                val data = event as ThemeData
                // The view and position are cast only to check their types.
                view as View
                position as Int
                val previewFragment = PreviewFilterFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("THEME_DATA", data)
                        putString("TYPE_VALUE", "FEATURE")
                    }
                    callback = fragment
                }
                fragment.openFragment(previewFragment)
            }
            else -> {
                val fragment = owner as ImagePickerFragment
                val photo = event as PhotoData
                view as View
                position as Int
                // A photo takes one of three routes. From the main screen, the host opens
                // generation with it. Otherwise, when isCallback is set, it goes to the
                // GenerateFragment held in itemDecoration and the host pops the picker. In any
                // other case, a camera fragment for the photo and theme is added, tagged with its
                // class name.
                if (!fragment.isFromMain) {
                    if (fragment.isCallback) {
                        fragment.itemDecoration?.let { (it as GenerateFragment).setPhoto(photo) }
                        (fragment.parentFragment as? ImagePickerHostFragment)?.popSelf()
                    } else {
                        fragment.addFragment(
                            createCameraFragment(photo, fragment.themeData),
                            CameraFragment::class.java.simpleName
                        )
                    }
                } else {
                    (fragment.parentFragment as? ImagePickerHostFragment)?.openGenerate(fragment.themeData, photo)
                }
            }
        }
        return Unit
    }
}
