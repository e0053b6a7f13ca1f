/*
 * Callback that passes a photo, its holder's image view and its position to the adapter's
 * onItemClick listener, if one is set.
 */
package com.caltabex.welnodor.ui.image_picker

import com.caltabex.welnodor.model.PhotoData
import picker.PhotoViewHolder

class PhotoClickAction(
    private val adapter: PhotoAdapter,
    private val photo: PhotoData,
    private val holder: PhotoViewHolder,
    private val position: Int
) :
    () -> Unit {
    override fun invoke() {
        adapter.onItemClick?.invoke(
            photo, holder.binding.image, position
        )
    }
}
