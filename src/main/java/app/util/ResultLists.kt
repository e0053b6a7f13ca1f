/*
 * The lists the result screen reads: its ratio presets and the app's styles (themes).
 */
package app.util

import android.content.Context
import app.ui.ThemeDataListTypeToken
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.RatioData
import com.caltabex.welnodor.model.ThemeData
import com.google.gson.Gson

/**
 * The ratio presets of the single-result mode: the image's own ratio first (its sides are filled
 * in by the screen), then square, 2:3, 3:2, 4:5, 5:4, 9:16 and 16:9.
 */
fun getRatioList(context: Context?): ArrayList<RatioData> =
    arrayListOf(
        RatioData(context?.getString(R.string.txt_original) ?: "Original", R.drawable.ic_ratio_original),
        RatioData(context?.getString(R.string.txt_square) ?: "Square", R.drawable.ic_ratio_square, 1, 1),
        RatioData("2:3", R.drawable.ic_ratio_2_3, 2, 3, isVertical = true),
        RatioData("3:2", R.drawable.ic_ratio_3_2, 3, 2),
        RatioData("4:5", R.drawable.ic_ratio_4_5, 4, 5, isVertical = true),
        RatioData("5:4", R.drawable.ic_ratio_5_4, 5, 4),
        RatioData("9:16", R.drawable.ic_ratio_9_16, 9, 16, isVertical = true),
        RatioData("16:9", R.drawable.ic_ratio_16_9, 16, 9),
    )

/** The styles listed in the app's assets (data-<lang>/for_you.json); empty when it cannot be read. */
fun getThemeList(context: Context): List<ThemeData> =
    try {
        context.assets.open("data-${context.getString(R.string.txt_lang)}/for_you.json").bufferedReader().use {
            Gson().fromJson<List<ThemeData>>(it.readText(), ThemeDataListTypeToken().type)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
