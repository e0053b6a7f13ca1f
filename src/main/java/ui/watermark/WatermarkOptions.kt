/*
 * Holds immutable watermark settings. Every field has a default except typeface, backgroundColor
 * and isWithoutWatermark, which callers must pass; shadowColor and typeface may be null.
 */
package ui.watermark

import android.graphics.Color
import android.graphics.Typeface
import com.caltabex.welnodor.utils.Corner

data class WatermarkOptions(
    val corner: Corner = Corner.BOTTOM_RIGHT,
    val textSizeToWidthRatio: Float = 0.0325f,
    val paddingToWidthRatio: Float = 0.04f,
    val textColor: Int = Color.WHITE,
    val shadowColor: Int? = Color.BLACK,
    val typeface: Typeface?,
    val backgroundColor: Int,
    val isWithoutWatermark: Boolean
)
