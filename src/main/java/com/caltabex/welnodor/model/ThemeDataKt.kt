/*
 * Extension functions that copy a ThemeData's fields into a FavoriteEntity, or only its folder and
 * theme into a FilterData.
 */
@file:JvmName("ThemeDataKt")

package com.caltabex.welnodor.model

import app.database.FavoriteEntity
import java.util.Calendar

/**
 * The first constructor argument is the current epoch time in milliseconds as text, so two calls
 * within one millisecond give equal values.
 */
fun ThemeData.convertToFavoriteEntity(): FavoriteEntity {
    return FavoriteEntity(
        Calendar.getInstance().timeInMillis.toString(),
        this.name,
        this.folder,
        this.before,
        this.after,
        this.thumb,
        this.theme,
        this.color
    )
}

fun ThemeData.convertToFilterData(): FilterData {
    return FilterData(
        folder = this.folder,
        theme = this.theme,
    )
}
