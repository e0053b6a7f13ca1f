/*
 * The app's shared helpers that the screens call as AppHelpers.x(...) or as the View.setClickAction
 * extension: debounced clicks, the file a result image is kept in, and bitmap scaling and
 * adjustment for the gallery thumbnails.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.SystemClock
import android.view.View
import com.caltabex.welnodor.model.AdjustDefaultData
import java.io.File

object AppHelpers {

    /** Time of the last click run by any setClickAction listener; clicks within 400 ms are dropped. */
    @JvmStatic
    var lastClickTime = 0L

    @JvmStatic
    fun setClickAction(view: View, action: () -> Any?) {
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClickTime >= 400) {
                lastClickTime = now
                action()
            }
        }
    }

    /** Result and original images are kept by file name in the app's files folder. */
    @JvmStatic
    fun getFilterFile(requireContext: Context, name: String): File = File(requireContext.filesDir, name)

    /** Scales so the longer side is at most maxSize, keeping the ratio; smaller bitmaps are returned as they are. */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= maxSize) return bitmap
        val scale = maxSize.toFloat() / longer
        return Bitmap.createScaledBitmap(
            bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true
        )
    }

    /**
     * Applies the colour adjustments kept for an image (exposure, contrast, saturation, brightness,
     * warmth, tint; -100..100 each, the same ranges as the result screen). All zero gives the bitmap
     * back unchanged.
     */
    @JvmStatic
    fun applyAdjustments(bitmap: Bitmap, data: AdjustDefaultData): Bitmap {
        if (data.exposure == 0 && data.contrast == 0 && data.saturation == 0 && data.brightness == 0 &&
            data.warmth == 0 && data.tint == 0
        ) return bitmap
        val matrix = ColorMatrix()
        matrix.setSaturation((data.saturation + 100) / 100f)
        var contrast = (data.contrast + 200) / 200f
        if (contrast > 1f) contrast += data.contrast / 200f
        val gain = contrast * Math.pow(2.0, data.exposure / 50.0).toFloat()
        val offset = 128f * (1f - contrast) + 255f * data.brightness / 100f
        val warm = data.warmth / 500f * 255f
        val tint = data.tint / 100f * 64f
        matrix.postConcat(
            ColorMatrix(
                floatArrayOf(
                    gain, 0f, 0f, 0f, offset + warm,
                    0f, gain, 0f, 0f, offset - tint,
                    0f, 0f, gain, 0f, offset - warm,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(bitmap, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
        return out
    }
}

fun View.setClickAction(action: () -> Any?) = AppHelpers.setClickAction(this, action)
