/*
 * Holds watermark styling, with text size and padding given as fractions of a width. The shorter
 * constructor fills in the bottom-right corner, ratios of 0.0325 and 0.04 (32.5 and 40 at width
 * 1000), white text and a black shadow.
 */
package app.ui

import android.graphics.Color
import android.graphics.Typeface
import com.caltabex.welnodor.utils.Corner

data class WatermarkOptions(
    val corner: Corner,
    val textSizeToWidthRatio: Float,
    val paddingToWidthRatio: Float,
    val textColor: Int,
    val shadowColor: Int?,
    val typeface: Typeface?,
    val backgroundColor: Int,
    val isWithoutWatermark: Boolean
) {
    constructor(
        typeface: Typeface?,
        backgroundColor: Int,
        isWithoutWatermark: Boolean
    ) : this(
        Corner.BOTTOM_RIGHT,
        0.0325F,
        0.04F,
        Color.WHITE,
        Color.BLACK,
        typeface,
        backgroundColor,
        isWithoutWatermark
    )
}
