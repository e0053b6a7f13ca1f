/*
 * Runs one of three navigation actions from the preview-filter screen, chosen by action: 0 closes
 * the screen, 1 opens an image picker for the current filter, and any other value adds a camera
 * screen with that filter in its arguments.
 */
package app.preview.widget

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.iap.analytics.AppHelper
import callback.ActionCallback
import camera.CameraFragment
import com.caltabex.welnodor.ui.preview_filter.PreviewFilterFragment
import databinding.PreviewFilterBinding

class PreviewFilterAction(private val fragment: PreviewFilterFragment, private val action : Int): ActionCallback{
    override fun invoke() {
        when(action) {
            0-> {
                // The dialog is closed only when the theme changed, and before the fragment is
                // popped.
                if (fragment.themeChanged) fragment.dialog?.onClose()
                fragment.parentFragmentManager.popBackStack()
            }

            1-> {
                val filters = fragment.filterList
                // The pager's current page index is used directly as an index into filterList, so
                // both must hold the same filters in the same order.
                val pos = (fragment.binding!! as PreviewFilterBinding).viewPager.currentItem
                fragment.replaceFragment(
            AppHelper.newImagePickerFragment(
                    filters[pos], false,false,30),CameraFragment::class.java.simpleName)
            }

            else -> {
                val filters = fragment.filterList
                val pos = (fragment.binding!! as PreviewFilterBinding).viewPager.currentItem
                val data = filters[pos]
                val cameraFragment : Fragment = CameraFragment()
                val bundle = Bundle()
                bundle.putSerializable("THEME_DATA", data)
                bundle.putBoolean("IS_CALLBACK", false)
                bundle.putBoolean("IS_FROM_MAIN", false)
                // set Fragmentclass Arguments
                cameraFragment.setArguments(bundle)
                fragment.addFragment(cameraFragment, CameraFragment::class.java.simpleName)
            }
        }
    }
}
