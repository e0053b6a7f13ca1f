/*
 * Reads every stored favorite, maps each entity back to a ThemeData, and posts the list to the
 * view model's favorite LiveData.
 */
package com.caltabex.welnodor.ui.create

import com.caltabex.welnodor.model.convertToThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase

fun getListFavorite(
    database: WelnoDorDatabase,
    viewModel: CreateViewModel
) {
    val favoriteEntities = database.getFavoriteDao().getAllFavorites()
    val favoriteList = favoriteEntities.map {
        it.convertToThemeData()
    }
    viewModel.listFilterFavorite.postValue(favoriteList.toList())
}
