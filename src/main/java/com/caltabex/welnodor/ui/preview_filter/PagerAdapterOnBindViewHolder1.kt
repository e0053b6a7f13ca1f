/*
 * Toggles a theme's favorite flag, shows it on the holder's favorite button, copies it to other
 * adapter items sharing its name, then hands the theme to the adapter's click callback.
 */
package com.caltabex.welnodor.ui.preview_filter

import app.preview.FilterViewHolder
import com.caltabex.welnodor.model.ThemeData

class PagerAdapterOnBindViewHolder1(
    val themeData: ThemeData,
    val holder: FilterViewHolder,
    val adapter: PagerAdapter,
    val position: Int
) : Function0<Unit> {
    override fun invoke() {
        themeData.isFavorite = !themeData.isFavorite
        holder.binding.favoriteButton.isSelected = themeData.isFavorite
        // Tìm tất cả item giống themeData
        adapter.themes.forEachIndexed { index, data ->
            if (position != index && data.name == themeData.name) {
                // The item at position is skipped because its button was already set directly
                // above.
                adapter.themes[index].isFavorite = themeData.isFavorite
                adapter.notifyItemChanged(index)
            }
        }
        adapter.onItemClick?.invoke(themeData)
    }
}
