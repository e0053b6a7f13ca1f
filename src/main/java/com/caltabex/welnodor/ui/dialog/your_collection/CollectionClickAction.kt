/*
 * Forwards a click on one collection to the adapter's listener, read when the click happens;
 * nothing happens while that listener is null.
 */
package com.caltabex.welnodor.ui.dialog.your_collection

import com.caltabex.welnodor.model.CollectionData

class CollectionClickAction(private val adapter: PopupCollectionAdapter, private val collection : CollectionData) : () -> Unit {
    override fun invoke(): Unit {
        adapter.onItemClickListener?.invoke(collection)
        return Unit
    }
}
