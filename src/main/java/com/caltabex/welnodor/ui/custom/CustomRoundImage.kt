/*
 * Clips an image view to a circle that is rebuilt whenever the view's size changes.
 */
package com.caltabex.welnodor.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class CustomRoundImage(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0) {
    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        try {
            // Clipping before super draws limits the drawable to the circle. An exception while
            // drawing is printed, and the drawable is skipped.
            canvas.clipPath(clipPath)
            super.onDraw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.run {
            reset()
            // The radius is half the width, so a 100x60 view gets a 50 px circle that the top and
            // bottom edges cut off.
            addCircle((w / 2.0).toFloat(), (h / 2.0).toFloat(), (w / 2.0).toFloat(), Path.Direction.CW)
        }
    }
}
