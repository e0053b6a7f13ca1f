/*
 * Reads the Halloween theme list from a language-specific asset folder, parses it with Gson, and
 * posts it to listFilterHalloween.
 */
package com.caltabex.welnodor.ui.create

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.util.toAssetsManager
import java.io.IOException

fun getListFilterHalloween(context: Context, viewModel: CreateViewModel){
    lateinit var jsonString: String
    try {
        // The txt_lang string resource decides which asset folder is read.
        jsonString = context.toAssetsManager().open("data-${context.getString(R.string.txt_lang)}/theme_halloween.json").bufferedReader().use { it.readText() }
    } catch (ex: IOException) {
        ex.printStackTrace()
        // When the read fails, nothing is posted, so observers keep any earlier value.
        return
    }
    val listCountryType = object : TypeToken<List<ThemeData>>() {}.type
    val listData: List<ThemeData> = Gson().fromJson(jsonString, listCountryType)
    viewModel.listFilterHalloween.postValue(listData)
}
