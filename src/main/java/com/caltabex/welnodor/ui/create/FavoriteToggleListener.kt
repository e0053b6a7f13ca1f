/*
 * Persists a favourite toggle from the filter adapter: it reads the theme's isFavorite flag and
 * adds or removes the theme in the database on the IO dispatcher, inside the fragment's view model
 * scope.
 */
package com.caltabex.welnodor.ui.create

import androidx.lifecycle.viewModelScope
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavoriteToggleListener(
    private val fragment: CreateFragment
) : Function1<ThemeData, Unit> {
    override fun invoke(theme: ThemeData) {
        val isFavorite = theme.isFavorite
        val createViewModel = fragment.viewModel
        // requireContext throws if the fragment is detached when the toggle arrives.
        val context = fragment.requireContext()
        val database = WelnoDorDatabase.getInstance(context)
        if (isFavorite) {
            // Only the add branch touches the writable database on the calling thread before
            // launching.
            database.openHelper.writableDatabase
            createViewModel.viewModelScope.launch(Dispatchers.IO) {
                addToFavorite(theme, database)
            }
        } else {
            createViewModel.viewModelScope.launch(Dispatchers.IO) {
                removeToFavorite(theme, database)
            }
        }
    }
}
