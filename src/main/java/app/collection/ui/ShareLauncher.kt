/*
 * Acts on a tapped list item and opens a detail screen for it, choosing the path by an integer
 * kind. Kind 0, owned by GalleryFragment, pushes a ResultContainerFragment for a gallery image in
 * the selected collection, with a shared-element transition from the tapped view. Every other
 * kind, owned by HomeFragment, opens a PreviewFilterFragment for a theme through the home screen's
 * openFragment.
 */
package app.collection.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import androidx.transition.TransitionInflater
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.main.MainActivity
import app.ui.base.BaseFragment
import home.HomeFragment
import app.ui.filter.PreviewFilterFragment
import app.filter.ui.ResultContainerFragment
import app.ui.PreviewType

/**
 * The owner is cast to GalleryFragment or HomeFragment by kind, so a handler made with the wrong
 * owner for its kind throws ClassCastException.
 */
class ShareLauncher(
    private val kind: Int,
    private val owner: BaseFragment<*>
) : (Any?, Any?, Any?) -> Any? {
    /**
     * The three arguments are the item, the tapped view and an Int; in kind 0 that Int is the
     * position.
     */
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?) : Any? {
        when(kind) {
            0 -> { val gallery = arg1 as GalleryData
                val sharedElement = arg2 as View
                // The position, as a string, is both the shared-element name and the SHARE_NAME
                // argument, so the result screen gets the same name the transaction uses.
                val position = (arg3 as Int).toString()
                val fragment = owner as GalleryFragment
                // Nothing opens if no collection is selected or the activity is not a
                // MainActivity.
                fragment.selectedCollection?.let { collection ->
                    val resultFragment = ResultContainerFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable(
                                "GALLERY_DATA",
                                gallery
                            )
                            putSerializable(
                                "THEME_DATA", null
                            )
                            putBoolean(
                                "IS_FROM_GALLERY",
                                true
                            )
                            putString(
                                "SHARE_NAME",
                                position
                            )
                            putString(
                                "COLLECTION_ID",
                                collection.id
                            )
                        }
                        // The gallery fragment is set as the result screen's listener.
                        this.galleryFragment = fragment
                    }

                    (fragment.activity as? MainActivity)?.let { mainActivity ->

                        val sharedElementScaleTransition =
                            TransitionInflater.from(mainActivity).inflateTransition(R.transition.change_image_transform)
                        val fadeTransition = TransitionInflater.from(mainActivity)
                            .inflateTransition(R.transition.fade)

                        // The gallery leaves with the image-transform transition, and the new
                        // screen enters with that transition for the shared element and a fade for
                        // the rest.
                        fragment.exitTransition = sharedElementScaleTransition
                        fragment.reenterTransition = fadeTransition
                        resultFragment.sharedElementEnterTransition =
                            TransitionInflater.from(mainActivity)
                                .inflateTransition(R.transition.change_image_transform)
                        resultFragment.enterTransition =
                            TransitionInflater.from(mainActivity)
                                .inflateTransition(android.R.transition.fade)
                        // Shared-element transitions in AndroidX fragments rely on
                        // setReorderingAllowed(true). The result screen is added over root_layout
                        // rather than replacing it, and the back stack entry lets Back return to
                        // the gallery.
                        mainActivity.supportFragmentManager.commit {
                            setReorderingAllowed(true)
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            addSharedElement(sharedElement, position)
                            add(R.id.root_layout, resultFragment)
                            addToBackStack(null)
                        }
                    }
                }
            }
            else -> { val theme = arg1 as ThemeData
                      val sharedElement = arg2 as View
                      var thumbnailId = arg3 as Int?
                      val fragment = owner as HomeFragment
                      // The preview screen always gets the FEATURE target, passed as a string
                      // under TYPE_VALUE.
                      val fragmentType = PreviewType.FEATURE
                      val previewFilterFragment = PreviewFilterFragment().apply {
                                    arguments = Bundle().apply {
                                        putSerializable("THEME_DATA", theme)
                                        putString("TYPE_VALUE", fragmentType.toString())
                                    }
                                    this.adsHelper = fragment

                      }
                      // The navigation is left to the home fragment, which is also set as the
                      // preview's screenController.
                      fragment.openFragment(previewFilterFragment)
            }
        }
        return Unit
    }
}
