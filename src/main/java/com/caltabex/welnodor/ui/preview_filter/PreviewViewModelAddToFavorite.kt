/*
 * Turns the theme into a favorite entity, inserts it through the favorite DAO, then posts true to
 * updateFavoriteData, so observers are notified only after the insert returns.
 */
package com.caltabex.welnodor.ui.preview_filter

import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.model.convertToFavoriteEntity
import com.caltabex.welnodor.room.WelnoDorDatabase

suspend fun PreviewViewModel.addToFavorite(
    themeData: ThemeData,
    database: WelnoDorDatabase
) {
    val convertToFavoriteEntity = themeData.convertToFavoriteEntity()
    database.getFavoriteDao().insert(convertToFavoriteEntity)
    updateFavoriteData.postValue(true)
}
