/*
 * The photo source of the home, create tab, preview and onboarding screens: showDialog
 * opens the in-app picker (ImagePickerHostFragment with ImagePickerFragment) over MainActivity's
 * root_layout in callback mode, and the photo tapped there is handed to onPhotoReady once the
 * picker has closed.
 */
package app.cache

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import app.iap.analytics.ImagePickerHostFragment
import callback.PickerCallback
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.PhotoData

class NetworkCache(
    private val fragment: Fragment,
    private val onPhotoReady: (PhotoData) -> Any?
) {

    fun showDialog() {
        val activity = fragment.activity ?: return
        val picker = ImagePickerHostFragment.newImagePickerFragment(null, isCallback = true)
        // The picker pops itself right after this callback; posting lets that pop run before the
        // caller opens its next screen, so the pop does not take the new screen's entry.
        picker.callbackListener = PickerCallback { photo ->
            Handler(Looper.getMainLooper()).post { onPhotoReady(photo) }
        }
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.root_layout, picker, ImagePickerHostFragment::class.java.simpleName)
            .addToBackStack(null)
            .commit()
    }
}
