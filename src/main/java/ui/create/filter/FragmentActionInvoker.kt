/*
 * Runs one of two navigation actions from the create screen for the theme under the filter pager's
 * current page, chosen by mode. Mode 0 opens the image picker for that theme. Any other mode opens
 * the camera screen, passing the theme and two false flags in its arguments. Both read the
 * fragment's binding with !!, so this must be invoked only while that view binding exists and the
 * current page is inside filterList.
 */
package ui.create.filter

import android.os.Bundle
import camera.CameraFragment
import com.caltabex.welnodor.ui.create.CreateFragment
import app.iap.analytics.ImagePickerHostFragment
import picker.newImagePickerFragment

internal class FragmentActionInvoker(
    private val fragment: CreateFragment,
    private val mode: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                val fragmentManager = fragment
                val themeData = fragmentManager.filterList[fragmentManager.binding!!.filterPager.currentItem]
                val pickerFragment = newImagePickerFragment(themeData, false, false, 30)
                fragmentManager.navigateTo(pickerFragment, ImagePickerHostFragment::class.java.simpleName)
            }
            else -> {
                val fragment = fragment
                val themeData = fragment.filterList[fragment.binding!!.filterPager.currentItem]
                val bundle = Bundle()
                val cameraFragment = CameraFragment()
                bundle.putSerializable("THEME_DATA", themeData)
                bundle.putBoolean("IS_CALLBACK", false)
                bundle.putBoolean("IS_FROM_MAIN", false)
                cameraFragment.arguments = bundle
                fragment.addFragment(cameraFragment, CameraFragment::class.java.simpleName)
            }
        }
    }

}
