/*
 * Toggles a ThemeData's favorite flag, mirrors it on the holder's favorite view, then passes the
 * item to the adapter's optional click listener.
 */
package com.caltabex.welnodor.ui.create

import com.caltabex.welnodor.model.ThemeData
import ui.pager.BindingHolder

class FavoriteToggle(
    val themeData: ThemeData,
    val holder: BindingHolder,
    val callback: CreateFilterAdapter,
) : () -> Unit {

    override fun invoke() {
        themeData.isFavorite = !themeData.isFavorite

        // Update UI immediately
        holder.binding.favorite.isSelected = themeData.isFavorite

        // Notify callback
        callback.onItemClickListener?.invoke(themeData)
    }
}
