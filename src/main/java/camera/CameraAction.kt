/*
 * Runs one of three camera-screen actions, chosen by the integer type fixed at construction:
 * capture a photo to a file, leave the screen, or switch lens. It reads and writes state held on
 * CameraFragment (imageCapture, cameraSelector) and uses its startCamera to rebind after a lens
 * change. Capture results go to PhotoCaptureCallback on the main thread.
 */
package camera

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.core.content.ContextCompat
import app.action.ActionCallback
import app.imageutil.ImageUtils

class CameraAction(private val fragment: CameraFragment, private val type: Int) : ActionCallback {

    override fun invoke() {
        when (type) {
            // Take a picture
            0 -> {
                // imageCapture stays null until startCamera's listener has bound the camera, so a
                // tap before then does nothing; the context check guards the requireContext calls
                // below.
                val imageCapture = fragment.imageCapture ?: return
                if (fragment.context == null) return
                fragment.showLoading()
                val photoFile = ImageUtils.createImageFile(fragment.requireContext())
                val metadata = ImageCapture.Metadata().apply {
                    // The saved image is flagged as horizontally reversed only when the front
                    // camera is selected.
                    isReversedHorizontal = fragment.cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA
                }
                val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
                    .setMetadata(metadata)
                    .build()

                // The callback runs on the main executor, so PhotoCaptureCallback can touch the
                // fragment's views and navigation.
                imageCapture.takePicture(
                    outputOptions,
                    ContextCompat.getMainExecutor(fragment.requireContext()),
                    PhotoCaptureCallback(fragment)
                )
            }
            // Close the camera
            1 -> {
                fragment.activity?.let { activity ->
                    ImageUtils.showSystemBars(activity)
                }
                fragment.parentFragmentManager.popBackStack()
            }
            // Switch between back and front camera
            else -> {
                // Any type other than 0 or 1 lands here. Any selector other than
                // DEFAULT_BACK_CAMERA flips to the back camera; startCamera is required because
                // the selector is only read when binding.
                fragment.cameraSelector =
                    if (fragment.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA)
                        CameraSelector.DEFAULT_FRONT_CAMERA
                    else
                        CameraSelector.DEFAULT_BACK_CAMERA

                fragment.startCamera()
            }
        }
    }
}
