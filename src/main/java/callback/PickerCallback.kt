package callback

import com.caltabex.welnodor.model.PhotoData

/**
 * Receives the photo tapped in the picker when it runs in callback mode (IS_CALLBACK).
 */
fun interface PickerCallback {
    fun onPhotoSelected(photo: PhotoData)
}
