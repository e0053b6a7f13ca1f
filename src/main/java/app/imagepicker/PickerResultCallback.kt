/*
 * Handles activity results for ImagePickerFragment, with mode selecting how the result is read.
 * Mode 1 takes a map of permission names to grant flags and turns it into a PermissionsType. It
 * starts the album query when anything was granted and then refreshes the empty state. Mode 0
 * takes a URI, and any other mode reloads images.
 */
package app.imagepicker

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.activity.result.ActivityResultCallback
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment
import com.caltabex.welnodor.utils.PermissionsType

class PickerResultCallback(
    private val fragment: ImagePickerFragment,
    private val mode: Int) : ActivityResultCallback<Any?> {

    override fun onActivityResult(value: Any?) {
        when (mode) {
            0 -> {
                // A null URI returns early.
                val result = value as Uri? ?: return
                // The picked URI is not used any further
                result.toString()
            }
            1 -> {
                val androidx = value as Map<String, Boolean>
                // Keeps only the granted entries; for example, {A=true, B=false} leaves {A}, and a
                // map of all false values leaves an empty map.
                val granted = androidx.filterValues { it }
                when {
                    granted.isEmpty() -> {
                        fragment.permissionState = PermissionsType.DENIED
                        fragment.updateEmptyState()
                        // Only when the denial followed a camera request is the flag reset and the
                        // app's system settings page opened, addressed by a package: URI for this
                        // app.
                        if (fragment.showCamera) {
                            fragment.showCamera = false
                            val context = fragment.context
                            if (context != null) {
                                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    data =
                                        Uri.fromParts("package", fragment.requireContext().packageName, null)
                                }
                                fragment.pickerLauncher.launch(intent)
                            }
                        }
                    }
                    // On API 34 and later, a grant that includes READ_MEDIA_IMAGES gives ACCESS,
                    // and any other non-empty grant gives LIMIT.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                        // A fragment with no context returns before the album query and leaves
                        // permissionState unchanged.
                        val context = fragment.context ?: return
                        fragment.viewModel.findAlbums(fragment.requireContext().contentResolver,fragment.getString(
                            R.string.txt_all_photos))
                        fragment.permissionState =
                            if (granted.contains(READ_MEDIA_IMAGES)) PermissionsType.ACCESS
                            else PermissionsType.LIMIT
                        fragment.updateEmptyState()
                    }
                    else -> {

                        // Below API 34, any non-empty grant counts as full ACCESS.
                        val context = fragment.context ?: return
                        fragment.viewModel.findAlbums(fragment.requireContext().contentResolver,fragment.getString(
                            R.string.txt_all_photos))
                        fragment.permissionState = PermissionsType.ACCESS
                        fragment.updateEmptyState()
                    }
                }
            }
            else -> fragment.loadImages()
        }
    }
}
