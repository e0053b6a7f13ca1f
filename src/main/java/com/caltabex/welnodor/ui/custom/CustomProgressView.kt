/*
 * Draws a progress bar whose labels turn white wherever the fill covers them. onDraw paints both
 * labels into an offscreen layer, then draws the fill with SRC_IN, so the fill shows only inside
 * glyph pixels. setPercent stores the right label and animates progress, which sets the fill
 * width.
 */
package com.caltabex.welnodor.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.res.ResourcesCompat
import com.caltabex.welnodor.R

class CustomProgressView(context: Context?, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    private val leftPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val rightPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var leftText: String = ""
    private var rightText: String = ""

    private val textMargin: Float

    init {
        leftPaint.textAlign = Paint.Align.LEFT
        rightPaint.textAlign = Paint.Align.RIGHT
        barPaint.color = Color.WHITE // Màu thanh progress
        // SRC_IN keeps the white only where text pixels already exist in the layer, so the
        // uncovered parts of the labels stay purple.
        barPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        val textSize = resources.getDimension(R.dimen.text_size_progress)
        textMargin = resources.getDimension(R.dimen.margin_text_progress)

        // Without a context, both text paints keep their default typeface and color.
        context?.also { ctx ->
            val font = ResourcesCompat.getFont(ctx, R.font.outfit_medium)
            rightPaint.typeface = font
            leftPaint.typeface = font
            val color = ctx.getColor(R.color.purple)
            rightPaint.color = color
            leftPaint.color = color
        }

        rightPaint.textSize = textSize
        leftPaint.textSize = textSize
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The layer keeps the SRC_IN blend away from what super drew. Each baseline centres its
        // glyphs vertically: ascent -30 and descent 8 at height 100 give y = 50 + 11 = 61.
        canvas.saveLayer(RectF(0f, 0f, width.toFloat(), height.toFloat()), Paint())

        // Vẽ text bên trái
        canvas.drawText(
            leftText,
            textMargin,
            ((height / 2) - (leftPaint.ascent() + leftPaint.descent()) / 2).toInt().toFloat(),
            leftPaint
        )

        // Vẽ text bên phải
        canvas.drawText(
            rightText,
            width - textMargin,
            ((height / 2) - (rightPaint.ascent() + rightPaint.descent()) / 2).toInt().toFloat(),
            rightPaint
        )

        // Vẽ progress bar
        canvas.drawRect(RectF(0f, 0f, progress.toFloat() * width / max, height.toFloat()), barPaint)

        canvas.restore() // Khôi phục lớp vẽ
    }

    fun setPercent(percent: String) {
        rightText = percent
        // setProgress clamps to max and animates, so any max up to 1000 ends with the fill across
        // the full width.
        setProgress(1000, true)
        invalidate()
    }
}
