/*
 * Runs zero-argument actions for ImagePickerFragment chosen by mode. Mode 0 closes the enclosing
 * ImagePickerHostFragment, 1 flags a camera request and loads images, 2 opens a CameraFragment
 * inside the host, and any other value requests permissions. Modes 0 and 2 do nothing when the
 * parent fragment is not an ImagePickerHostFragment.
 */
package app.imagepicker

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import app.iap.analytics.ImagePickerHostFragment
import camera.CameraFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment

class ImagePickerAction(
    private val fragment: ImagePickerFragment,
    private val mode: Int) : Function0<Any> {

    override fun invoke(): Any {
        when (mode) {
            0 -> {
                val host = fragment.parentFragment as? ImagePickerHostFragment
                host?.popSelf()
                return Unit
            }
            // showCamera is set before loadImages because PickerResultCallback reads it on a
            // denied permission result to decide whether to open the app settings.
            1 -> { fragment.showCamera = true; fragment.loadImages() }
            2 -> {
                val host = fragment.parentFragment as? ImagePickerHostFragment
                if (host != null) {
                    val childFragment = CameraFragment()
                    val data = Bundle()
                    data.putSerializable("THEME_DATA", host.theme)
                    data.putBoolean("IS_CALLBACK", host.callback)
                    data.putBoolean("IS_FROM_MAIN", host.fromMain)
                    childFragment.arguments = data
                    childFragment.generateFragment = host.callbackListener
                    // The camera screen is added over root_layout in the host's child fragment
                    // manager and put on the back stack, so back removes it again.
                    host.childFragmentManager.beginTransaction().apply {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        add(R.id.root_layout, childFragment)
                        addToBackStack(null)
                    }.commit()
                }
                return Unit
            }
            else -> fragment.requestPermissions()
        }
        return Unit
    }
}
