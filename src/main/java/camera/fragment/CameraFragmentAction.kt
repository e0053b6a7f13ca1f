/*
 * Runs one of three camera-screen actions, chosen by index, each time it is invoked as a click
 * action. Index 0 captures a photo to the camera file and, once it is saved, opens the Generate
 * screen over the camera; index 1 applies light system bars and closes the camera. Any other
 * index flips lensFacing and restarts the camera.
 */
package camera.fragment

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.content.ContextCompat
import androidx.transition.TransitionInflater
import app.util.AppHelpers
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import navigation.FragmentFactory

class CameraFragmentAction(val fragment: CameraFragment, val index: Int) : () -> Any
{
    override fun invoke(): Any
    {
        when (index)
        {
            0 ->
            {
                with(fragment) {
                    val imageCapture = fragment.imageCapture
                    // Nothing happens while the capture is not set up or the fragment is detached.
                    // Front-camera shots are marked as mirrored, and the main executor goes with
                    // the request.
                    if (imageCapture != null && context != null) {
                        showLoading()
                        val file = AppHelpers.getCameraImageFile(requireContext())
                        val metaData = ImageCapture.Metadata().apply {
                            isReversedHorizontal = lensFacing == CameraSelector.LENS_FACING_FRONT
                        }
                        imageCapture.takePicture(
                            ImageCapture.OutputFileOptions.Builder(file).setMetadata(metaData).build(),
                            ContextCompat.getMainExecutor(requireContext()),
                            object : ImageCapture.OnImageSavedCallback {
                                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                                    openGenerate()
                                }

                                // On failure the camera stays open so the user can retry.
                                override fun onError(exception: ImageCaptureException) {
                                    hideLoading()
                                }
                            })
                    }
                }
            }
            1 ->
            {
                with(fragment) {
                    activity?.let {
                        AppHelpers.applyLightSystemBars(it)
                    }
                    parentFragmentManager.popBackStack()
                }
            }
            else ->
            {
                with(fragment) {
                    // Any value other than the back lens switches to the back lens; startCamera
                    // then runs again.
                    lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK)
                        CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK
                    startCamera()
                }
            }
        }
        // Every branch ends here, so the action always returns Unit.
        return Unit
    }

    /**
     * After the photo is saved: hides the loading state and restores light system bars, then adds
     * the Generate screen for the current theme over the camera. It gets no photo, so it loads the
     * camera file. Without a MainActivity host only the first two steps run.
     */
    private fun openGenerate() {
        fragment.hideLoading()
        val activity = fragment.activity
        if (activity != null) {
            AppHelpers.applyLightSystemBars(activity)
        }
        val nextFragment = FragmentFactory.newInstance(null, fragment.themeData)
        val mainActivity = activity as? MainActivity ?: return
        nextFragment.enterTransition = TransitionInflater.from(mainActivity).inflateTransition(R.transition.slide_right)
        mainActivity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            .add(R.id.root_layout, nextFragment)
            .addToBackStack(null)
            .commit()
    }
}
