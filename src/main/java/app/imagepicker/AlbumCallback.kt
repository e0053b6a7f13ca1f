/*
 * Feeds results back into ImagePickerFragment, with mode choosing the handler. Mode 0 filters
 * photos by a tapped album, mode 1 installs a freshly loaded album list and auto-selects its first
 * entry, and any other mode replaces the photo list. Values arrive untyped and are cast according
 * to the mode.
 */
package app.imagepicker

import com.caltabex.welnodor.model.AlbumData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment

class AlbumCallback(
    private val fragment: ImagePickerFragment,
    private val mode: Int) : Function1<Any?, Any> {

    override fun invoke(value: Any?): Any {
        when (mode) {
            0 -> { fragment.viewModel.filterByAlbum(value as AlbumData) }
            1 -> {
                val listAlbums = fragment.listAlbums
                val albums = value as List<AlbumData>?
                albums?.firstOrNull()?.isSelected = true

                // Pre-selecting index 0 and filtering by the first album shows its photos without
                // a tap; an empty list only clears the albums.
                if (albums!!.isNotEmpty()) {
                    fragment.albumAdapter?.selectedPosition = 0
                    fragment.albumAdapter?.notifyItemChanged(0)
                }
                listAlbums.clear()
                listAlbums.addAll(albums)
                fragment.albumAdapter?.notifyDataSetChanged()
                val firstAlbum = albums.firstOrNull()
                if (firstAlbum != null) {
                    fragment.viewModel.filterByAlbum(firstAlbum)
                }
            }
            else -> { fragment.listImages.clear(); fragment.listImages.addAll(value as List<PhotoData>)
                fragment.imageAdapter?.notifyDataSetChanged() }
        }
        return Unit
    }
}
