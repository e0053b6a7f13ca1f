package com.caltabex.welnodor.ui.result

import android.Manifest.permission
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

class ResultFragmentShowPopupSave1(private val fragment: ResultFragment) : Function1<Unit, Unit> {
    override fun invoke(result: Unit) {
        // Storage permission is checked only on API 28 and below. Newer versions save directly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(
                    fragment.requireContext(), permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                // Permission already granted, so save at once.
                fragment.saveImage()
            } else {
                // Both branches launch the same permission request.
                if (fragment.shouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE)) {
                    // You can directly ask for the permission.
                    // The registered ActivityResultCallback gets the result of this request.
                    fragment.permissionLauncher.launch(permission.WRITE_EXTERNAL_STORAGE)
                } else {
                    // You can directly ask for the permission.
                    // The registered ActivityResultCallback gets the result of this request.
                    fragment.permissionLauncher.launch(permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        } else {
            fragment.saveImage()
        }
    }
}
