/*
 * Passes a theme's favorite flag to the fragment's view model, adding or removing the theme, and
 * sets the fragment's themeChanged flag on every call.
 */
package com.caltabex.welnodor.ui.preview_filter

import com.caltabex.welnodor.model.ThemeData

class FavoriteToggleListener(private val fragment: PreviewFilterFragment) :
    (ThemeData) -> Unit {
    override fun invoke(it: ThemeData) {
        fragment.apply {
            themeChanged = true
            if (it.isFavorite) {
                viewModel.addToFavorite(it, requireContext())
            } else {
                viewModel.removeToFavorite(it, requireContext())
            }
        }
    }
}
