/*
 * Converts a theme into a favorite entity and inserts it through the database's favorite DAO.
 */
package com.caltabex.welnodor.ui.create

import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.model.convertToFavoriteEntity
import com.caltabex.welnodor.room.WelnoDorDatabase

fun addToFavorite(
    themeData: ThemeData,
    database: WelnoDorDatabase
) {
    themeData.convertToFavoriteEntity().let {
        database.getFavoriteDao().insertFavorite(it)
    }
}
