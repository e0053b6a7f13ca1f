/*
 * Draws a pill-shaped slider with eleven dots and a round thumb, and reports progress from 0.0 to
 * 1.0 in steps of 0.1. The thumb is always drawn at one start point through transformMatrix, and
 * that matrix's horizontal offset divided by stepWidth gives the step index. Touching the thumb
 * drags it (MOVE), and touching elsewhere jumps it to the tapped step (CLICK). Releasing snaps it
 * to the step rect it lies in.
 */
package com.caltabex.welnodor.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.caltabex.welnodor.R
import seek.TouchState
import kotlin.math.abs
import kotlin.math.round
import kotlin.math.roundToInt

class CustomSeekBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val transformMatrix = Matrix()
    private val startMatrix = Matrix()
    private val thumbCenters = mutableListOf<Float>()
    private val stepRects = mutableListOf<RectF>()
    private val thumbPoint = PointF()
    private var touchState = TouchState.NONE
    private var touchStartX = 0f
    private var stepWidth = 0f
    private val trackRect = RectF()
    var onProgressValueListener: ((Float) -> Unit)? = null
    /**
     * Writing progress from outside moves the thumb only at the next size change, when
     * setProgressValue reads it.
     */
    var progress = 0f

    init {
        backgroundPaint.apply {
            color = ContextCompat.getColor(context,R.color.purple)
        }
        strokePaint.apply {
            color = ContextCompat.getColor(context,R.color.white_15)
            style = Paint.Style.STROKE
            strokeWidth = 6f
        }
        dotPaint.apply {
            color = ContextCompat.getColor(context,R.color.black_15)
        }
        thumbPaint.apply {
            color = ContextCompat.getColor(context,R.color.white)
        }
    }

    // Sets the progress and moves the thumb to the matching step
    private fun setProgressValue(value: Float) {
        progress = value
        transformMatrix.reset()
        // Progress 0.3 with stepWidth 50 shifts the thumb 0.3 * 10 * 50 = 150 px right of its
        // start.
        transformMatrix.postTranslate(value * 10 * stepWidth, 0f)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        try {
            canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), height / 2f, height / 2f, backgroundPaint)
            canvas.drawRoundRect(
                RectF(3f, 3f, width - 3f, height - 3f),
                height / 2f, height / 2f, strokePaint)
            // Dots start at the thumb's start x and are stepWidth apart, so at height 60 and
            // stepWidth 50 they fall at 24, 74, ..., 524.
            var x = height / 2f - 6f
            (0..10).forEach { _ ->
                canvas.drawCircle(x, height / 2f, 6f, dotPaint)
                x += stepWidth
            }
            canvas.save()
            canvas.setMatrix(transformMatrix)
            val radius = height / 2f - 6f
            thumbPoint.set(height / 2f - 6f, height / 2f)
            canvas.drawCircle(thumbPoint.x, thumbPoint.y, radius, thumbPaint)
            canvas.restore()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Ten gaps span the width minus one height, which leaves half a height at each end for the
        // thumb: width 560 and height 60 give stepWidth 50.
        stepWidth = (w - height.toFloat()) / 10

        val nstep = 10
        val diff = height.toFloat() / 2f - 6f
        // trackRect is one step wide at the origin, and track() compares its mapped centre with
        // the unmapped one to read the thumb's offset.
        trackRect.set(0f, 0f, stepWidth, height.toFloat())
        thumbCenters.clear()
        stepRects.clear()
        (0..nstep).forEach { index ->
            val n = when (index) {
                0 -> 6f
                nstep -> width - 6f - diff * 2
                else -> (index - 1) * stepWidth + (stepWidth / 2f + diff)
            }
            // Each step rect is one thumb diameter (2 * diff) wide. Step 0 starts 6 px in, step 10
            // ends 6 px short of the right edge, and a middle step starts at (index - 1) *
            // stepWidth + stepWidth / 2 + diff, so step 1 spans 49 to 97 at height 60.
            val cx = n + diff
            val rect = RectF(n, 0f, diff * 2 + n, height.toFloat())
            thumbCenters.add(cx)
            stepRects.add(rect)
        }
        setProgressValue(progress)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val radius = height.toFloat() / 2f - 6f
                val thumb = RectF(
                    thumbPoint.x - radius, thumbPoint.y - radius,
                    thumbPoint.x + radius, thumbPoint.y + radius
                )
                transformMatrix.mapRect(thumb)
                touchState = if (thumb.contains(event.x, event.y)) {
                    touchStartX = event.x
                    val touchStartY = event.y
                    startMatrix.set(transformMatrix)
                    TouchState.MOVE
                } else {
                    // A tap inside a step rect moves the thumb centre onto that rect's centre. A
                    // tap outside every rect leaves the thumb in place but still reports progress.
                    stepRects.forEach { rect ->
                        if (rect.contains(event.x, event.y)) {
                            transformMatrix.postTranslate(rect.centerX() - thumb.centerX(), 0f)
                        }
                    }
                    val thumbTmp = RectF(thumb)
                    // thumb is already mapped, so mapping it again adds the matrix offset once
                    // more, and dx becomes the total offset. An offset of 150 over stepWidth 50
                    // rounds to 3, which gives progress 0.3.
                    transformMatrix.mapRect(thumbTmp)
                    val dx = thumbTmp.centerX() - thumb.centerX()
                    val ddx = dx / stepWidth
                    progress = round(ddx.roundToInt() * 0.1f * 10f) / 10f

                    onProgressValueListener?.invoke(progress)
                    TouchState.CLICK
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchState == TouchState.MOVE) {
                    // dx is measured from the down position and applied to the matrix saved then,
                    // so each move recomputes the position from the drag start.
                    var dx = event.x - touchStartX
                    val matrix = Matrix(startMatrix)
                    matrix.postTranslate(dx, 0f)
                    val testTransitPoint = floatArrayOf(thumbPoint.x, thumbPoint.y)
                    matrix.mapPoints(testTransitPoint)
                    val mappedX = testTransitPoint.first()
                    val radius = height.toFloat() / 2f - 6f
                    // The clamps stop the thumb centre at radius + 6 from either edge by adding
                    // the overshoot of the tentative position to dx.
                    if (mappedX >= width - radius - 6f) dx += width - radius - 6f - mappedX
                    if (mappedX <= radius + 6f) dx += radius + 6f - mappedX
                    stepRects.forEach { rect ->
                        if (rect.contains(mappedX, height / 2f)) {
                            // Within 5 px of a step centre, the thumb snaps onto that centre while
                            // still being dragged.
                            if (abs(rect.centerX() - mappedX) <= 5f)
                                dx += rect.centerX() - mappedX
                        }
                    }
                    transformMatrix.set(startMatrix)
                    transformMatrix.postTranslate(dx, 0f)
                    val mappedTrack = RectF(trackRect)
                    transformMatrix.mapRect(mappedTrack)
                    track(mappedTrack)
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP -> {
                touchState = TouchState.NONE
                val testTransitPoint = floatArrayOf(thumbPoint.x, thumbPoint.y)
                transformMatrix.mapPoints(testTransitPoint)
                val mappedX = testTransitPoint.first()
                var dx = 0f
                // Releasing shifts the thumb onto the centre of each step rect that holds it.
                // Progress and the listener stay as the last move left them.
                stepRects.forEach { rect ->
                    if (rect.contains(mappedX, height.toFloat() / 2)) {
                        dx += rect.centerX() - mappedX
                    }
                }
                transformMatrix.postTranslate(dx, 0f)
                invalidate()
                return true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    private fun track(rect: RectF) {
        val dx = rect.centerX() - trackRect.centerX()
        val ddx = dx / stepWidth
        progress = ddx.roundToInt() * 0.1f
        // roundToInt gives the step index, and rounding to one decimal removes float noise such as
        // 3 * 0.1f not being exactly 0.3.
        progress = round(progress * 10f) / 10f
        onProgressValueListener?.invoke(progress)
    }
}
