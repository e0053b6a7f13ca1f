package camera.fragment

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface

/**
 * Keeps the capture's target rotation in step with how the device is held, so saved photos come
 * out upright.
 */
class OrientationListener(
    private val fragment: CameraFragment,
    context: Context
) : OrientationEventListener(context) {
    /**
     * -1 (device lying flat), 0..44 and 315..359 give ROTATION_0; e.g. 100 degrees gives
     * ROTATION_270.
     */
    override fun onOrientationChanged(orientation: Int) {
        val rotation = when (orientation) {
            in 45..134 -> Surface.ROTATION_270
            in 135..224 -> Surface.ROTATION_180
            in 225..314 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        fragment.imageCapture?.targetRotation = rotation
    }
}
