/*
 * Deletes the favorite row whose name and folder match the theme; unlike addToFavorite, it posts
 * nothing to updateFavoriteData.
 */
package com.caltabex.welnodor.ui.preview_filter

import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase

suspend fun PreviewViewModel.removeToFavorite(database: WelnoDorDatabase, themeData: ThemeData) {
    database.getFavoriteDao().deleteByNameAndFolder(themeData.name, themeData.folder)
}
