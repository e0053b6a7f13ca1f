/*
 * Builds the Generate screen. Every route into it goes through here: a photo from the picker
 * with its style, a camera capture (no photo: Generate loads the capture file) and the result
 * screen's re-edit, which also passes the gallery entry.
 */
package navigation

import android.os.Bundle
import app.generate.GenerateFragment
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData

object FragmentFactory {

    @JvmStatic
    fun newInstance(
        photoData: PhotoData?,
        themeData: ThemeData?,
        galleryData: GalleryData? = null
    ): GenerateFragment = GenerateFragment().apply {
        arguments = Bundle().apply {
            putSerializable("PHOTO_DATA", photoData)
            putSerializable("THEME_DATA", themeData)
            putSerializable("GALLERY_DATA", galleryData)
        }
    }
}
