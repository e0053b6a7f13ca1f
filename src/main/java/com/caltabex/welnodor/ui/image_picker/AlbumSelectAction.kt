/*
 * Moves the album selection to the tapped row, clears the old row, stores the new position, then
 * notifies onItemClick.
 */
package com.caltabex.welnodor.ui.image_picker

import com.caltabex.welnodor.model.AlbumData

class AlbumSelectAction(private val position: Int, private val adapter: AlbumAdapter, private val album: AlbumData) :
    () -> Unit {
    override fun invoke() {
        // Tapping the row that is already selected does nothing, not even the callback.
        if (position != adapter.selectedPosition) {
            album.isSelected = true
            adapter.notifyItemChanged(position)
            val oldSelectedPosition = adapter.selectedPosition
            if (oldSelectedPosition != -1) {
                adapter.albums[oldSelectedPosition].isSelected = false
                // selectedPosition still holds the old row here, because it is only updated below.
                adapter.notifyItemChanged(adapter.selectedPosition)
            }

            adapter.selectedPosition = position
            adapter.onItemClick?.invoke(album)
        }
    }
}
