/*
 * Runs one of three camera-screen actions, chosen by index, each time it is invoked as a click
 * action. Index 0 captures a photo and index 1 applies light system bars and calls r().T(). Any
 * other index flips lensFacing and restarts the camera.
 */
package camera.fragment

import app.util.AppHelpers

import app.callbacks.q1_2

import q.i1_2

import s7.ControllerRef

import x.p_2

class CameraFragmentAction(val fragment: CameraFragment, val index: Int) : () -> Any
{
    override fun invoke(): Any
    {
        when (index)
        {
            0 ->
            {
                with(fragment) {
                    val imageCapture = cameraProvider
                    // Nothing happens while cameraProvider or p() is null. metaData.b is true only
                    // for the p_2.b lens, and the main executor goes with the request.
                    if (imageCapture != null && p() != null) {
                        closeMainMenu()
                        val file = AppHelpers.getCameraImageFile(U())
                        val metaData = q1_2(8).apply {
                            b = lensFacing == p_2.b
                        }
                        imageCapture.E(
                            i1_2(12, file, metaData),
                            i1.c_2.getMainExecutor(U()),
                            ControllerRef(this, 9))
                    }
                }
            }
            1 ->
            {
                with(fragment) {
                    n()?.let {
                        AppHelpers.applyLightSystemBars(it)
                    }
                    r().T()
                }
            }
            else ->
            {
                with(fragment) {
                    // Any value other than p_2.c switches to p_2.c; startCamera then runs again.
                    lensFacing = if (lensFacing == p_2.c) p_2.b else p_2.c
                    startCamera()
                }
            }
        }
        // Every branch ends here, so the action always returns Unit.
        return Unit
    }
}
