package com.caltabex.welnodor.ui.image_picker

import com.caltabex.welnodor.model.PhotoData
import pickeradapter.PhotoItemBinding

class PhotoClickAction(
    private val adapter: PhotoAdapter,
    private val photo: PhotoData,
    private val binding: PhotoItemBinding,
    private val position: Int
) :
    () -> Unit {
    /**
     * Passes the photo's image view and adapter position; no-op without a listener.
     */
    override fun invoke() {
        adapter.onItemClickListener?.invoke(
            photo, binding.binding.imgPhoto, position
        )
    }
}
