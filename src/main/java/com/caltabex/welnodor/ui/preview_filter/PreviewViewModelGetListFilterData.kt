/*
 * Builds the preview list for a PreviewType and posts it to listFilterData. Favorites are read
 * from the database first. In FAVORITE mode they become the list itself; otherwise themes are
 * loaded from assets and entries that match a stored favorite are flagged.
 */
package com.caltabex.welnodor.ui.preview_filter

import android.content.Context
import assets.loadAllThemes
import assets.loadFeatureArts
import assets.toAssetsManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.utils.PreviewType
import converter.toThemeData
import java.io.IOException

fun PreviewViewModel.getListFilterData(
    database: WelnoDorDatabase, type: PreviewType, context: Context
) {
    val favoriteList = database.getFavoriteDao().getAll()
    if (type == PreviewType.FAVORITE) {
        // Every stored row is a favorite, so each converted item is flagged true without any
        // lookup.
        val list = favoriteList.map { it.toThemeData() }.toMutableList()
        list.forEach {
            it.isFavorite = true
        }
        listFilterData.postValue(list)
    } else {
        // Load data
        val allThemeData: List<ThemeData> = when (type) {
            PreviewType.FEATURE_ARTS -> {
                loadFeatureArts(context)
            }
            PreviewType.ALL -> {
                loadAllThemes(context)
            }
            else -> {
                // Stays uninitialized when reading fails, so the access below throws
                lateinit var jsonString: String
                try {
                    // The asset path depends on the txt_lang string resource, so each language
                    // reads its own data folder.
                    jsonString = context.toAssetsManager()
                        .open("data-${context.getString(R.string.txt_lang)}/for_you.json")
                        .bufferedReader().use { it.readText() }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The TypeToken keeps the generic element type, so Gson builds ThemeData objects
                // rather than untyped maps.
                val listCountryType = object : TypeToken<ArrayList<ThemeData>>() {}.type
                Gson().fromJson(jsonString, listCountryType)
            }
        }
        // Đánh dấu items đã được lưu is favorite
        favoriteList.forEach { favoriteDbItem ->
            allThemeData.filter {
                // A theme counts as saved only when both its name and folder equal the stored
                // row's, so a theme with the same name in another folder stays unflagged.
                it.name == favoriteDbItem.favoriteName && it.folder == favoriteDbItem.folder
            }.forEach { item ->
                val idx = allThemeData.indexOf(item)
                if (idx >= 0) {
                    allThemeData[idx].isFavorite = true
                }
            }
        }
        listFilterData.postValue(allThemeData)
    }
}
