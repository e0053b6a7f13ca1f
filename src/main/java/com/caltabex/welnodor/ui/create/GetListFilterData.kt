/*
 * Loads every theme from assets, flags the ones stored as favorites, and posts the list to
 * listFilterData.
 */
package com.caltabex.welnodor.ui.create

import android.content.Context
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.util.loadAllThemes

fun getListFilterData(
    database: WelnoDorDatabase,
    context: Context,
    viewModel: CreateViewModel
){
    val favoriteEntities = database.getFavoriteDao().getAllFavorites()
    val themeDatas = loadAllThemes(context = context)
    // Mark every theme that is stored as a favorite
    favoriteEntities.forEach {
        // A theme matches only if both its name and its folder match, and only the first match is
        // flagged.
        themeDatas.indexOfFirst { theme ->
            theme.name == it.favoriteName && theme.folder == it.favoriteFolder
        }.apply {
            // indexOfFirst returns -1 when no theme matches, so a favorite with no matching theme
            // is skipped.
            if (this >= 0) {
                themeDatas[this].favorite = true
            }
        }
    }
    viewModel.listFilterData.postValue(themeDatas)
}
