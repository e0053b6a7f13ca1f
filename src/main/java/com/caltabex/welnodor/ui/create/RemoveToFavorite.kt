/*
 * Deletes the stored favorite whose name and folder match the given theme.
 */
package com.caltabex.welnodor.ui.create

import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase

fun removeToFavorite(
    database: WelnoDorDatabase,
    theme: ThemeData
) {
    database.getFavoriteDao().deleteFavorite(theme.name, theme.folder)
}
