/*
 * Holds one theme's image paths, colour and UI flags, and maps it to a favourite record or to
 * filter data.
 */
package com.caltabex.welnodor.model

import app.db.FavoriteEntity
import java.io.Serializable
import java.util.Calendar

data class ThemeData(
    val name: String = "",
    val folder: String = "",
    var before: String = "",
    var after: String = "",
    var thumb: String = "",
    var banner: String = "",
    var theme: String = "",
    var color: String = "",
    var isFavorite: Boolean = false,
    var isSelected: Boolean = false,
    var positionImage: Int = 0,
    var isRunAnimation: Boolean = false
) : Serializable

fun ThemeData.convertToFavoriteEntity(): FavoriteEntity {
    // The first argument is the current epoch milliseconds as text, so each call gives a different
    // value; banner and the UI flags are not carried over.
    return FavoriteEntity(
        Calendar.getInstance().timeInMillis.toString(),
        name,
        folder,
        before,
        after,
        thumb,
        theme,
        color
    )
}

fun ThemeData.convertToFilterData(): FilterData {
    return FilterData(folder = folder, modelName = theme)
}
