/*
 * Handles the outcome of a capture started by CameraAction. On success it hides loading and
 * restores the system bars. It then picks one destination from CameraFragment's flags, checked in
 * order: isCallback, isFromMain, or neither. In the last case it adds a new FragmentFactory
 * fragment to MainActivity with a back-stack entry. On failure it only hides the loading
 * indicator.
 */
package camera

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.transition.TransitionInflater
import navigation.FragmentFactory
import app.iap.analytics.ImagePickerHostFragment
import app.imageutil.ImageUtils
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.generate.GenerateFragment
import com.caltabex.welnodor.ui.main.MainActivity

class PhotoCaptureCallback(private val fragment: CameraFragment) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        fragment.hideLoading()
        fragment.activity?.let { activity ->
            ImageUtils.showSystemBars(activity)
        }

        // isCallback takes precedence, so when both flags are true the isFromMain route is never
        // taken.
        if (fragment.isCallback) {
            (fragment.generateFragment as GenerateFragment?)?.setPhoto(null)
            (fragment.parentFragment as? ImagePickerHostFragment)?.popSelf()
        } else if (fragment.isFromMain) {
            (fragment.parentFragment as? ImagePickerHostFragment)?.openGenerate(fragment.themeData, null)
        } else {
            // Built with a null first argument and the fragment's themeData.
            val productDetailFragment = FragmentFactory.newInstance(null, fragment.themeData)

            (fragment.activity as? MainActivity)?.let { activity ->
                val transaction = activity.supportFragmentManager
                // add rather than replace keeps the current content under the new fragment, and
                // addToBackStack lets Back remove it. The four animations are enter, exit,
                // pop-enter and pop-exit.
                transaction.beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.slide_out
                    )
                    .apply {
                        // The enter transition is set before commit so it applies to this
                        // transaction.
                        val transition = TransitionInflater.from(activity)
                            .inflateTransition(R.transition.slide_right)
                        productDetailFragment.enterTransition = transition
                    }
                    .add(R.id.root_layout, productDetailFragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    /**
     * The loading indicator shown by CameraAction is cleared here too, so a failed capture does
     * not leave it visible.
     */
    override fun onError(exc: ImageCaptureException) {
        fragment.hideLoading()
    }
}
