/*
 * Draws a horizontal ruler and turns horizontal drags into an integer progress value. The ruler
 * has a center line and 50 ticks on each side, 30 px apart. A drag shifts the ruler through
 * matrix, and the shift is clamped so neither outermost tick passes the view center. Progress is
 * the distance from the center to the outermost left tick, divided by 30. It runs from 0 to 100
 * and is 50 when the ruler is not shifted. The edge fades and the center indicator stay fixed.
 * setProgress moves the ruler directly without notifying onRotateListener.
 */
package com.caltabex.welnodor.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.caltabex.welnodor.R
import gesture.DragState

class RotateBar : FrameLayout
{

    // X of the ACTION_DOWN; every ACTION_MOVE measures its offset from this point rather than from
    // the previous event.
    var touchStartX: Float = 0f
    // Last value passed to onRotateListener; a drag compares each new value against it so the
    // listener and haptics fire once per 30 px step.
    private var progress: Int = 0
    // Untransformed x of the outermost tick on each side, written by drawRuler; the drag clamp and
    // the progress math read them, so they stay 0 until the ruler has been drawn once.
    private var leftTickX: Float = 0f
    private var rightTickX: Float = 0f
    // Horizontal translation of the ruler; drags and setProgress write it and drawRuler applies
    // it.
    private val matrix = Matrix()
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val leftFadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rightFadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Scratch width that drawRuler overwrites for every tick, so its value after a draw is that of
    // the last right tick.
    private var tickWidth = 5f
    private val centerLineWidth = 5f
    // Copy of matrix taken at ACTION_DOWN; each move rebuilds matrix from this copy.
    private val dragStartMatrix = Matrix()

    var onRotateListener: ((progress: Int) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        tickPaint.apply {
            color = Color.GRAY
            strokeWidth = tickWidth
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        centerPaint.apply {
            color = ContextCompat.getColor(context, R.color.color_zero)
            strokeWidth = centerLineWidth
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        indicatorPaint.apply {
            color = ContextCompat.getColor(context, R.color.sub_yellow)
            strokeWidth = 8f
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        isHapticFeedbackEnabled = true
    }

    fun drawRuler(canvas: Canvas)
    {
        canvas.apply {
            save()
            // Replaces the canvas transform so the center line and ticks move with a drag; the
            // restore below returns to view coordinates.
            setMatrix(matrix)
            val startX = width / 2f
            val lineHeight = height / 2f
            val longTickHeight = lineHeight * 5f / 7f
            val shortTickHeight = lineHeight * 4f / 7f
            val centerLineHeight = lineHeight * 6f / 7f

            val halfW = width / 2f
            val halfCenterLineWidth = centerLineWidth / 2f
            drawLine(
                /* startX = */ halfW - halfCenterLineWidth,
                /* startY = */ (height - centerLineHeight) / 2f,
                /* stopX = */ width / 2f - halfCenterLineWidth,
                /* stopY = */ (height + centerLineHeight) / 2f,
                /* paint = */ centerPaint
            )

            // Left ticks
            val gap = 30f
            // With a width of 1000, the first left tick is at 470 and after 49 decrements
            // leftTickX ends at 500 - 1500 = -1000; the right side mirrors this and ends at 2000.
            leftTickX = startX - gap

            for (i in 1..50)
            {
                // Every tenth tick is drawn taller; on the left side these long ticks are 4 px
                // wide and the others 3 px.
                val currentTickHeight = if (i % 10 == 0) {
                    tickWidth = 4f
                    longTickHeight
                } else {
                    tickWidth = 3f
                    shortTickHeight
                }
                tickPaint.strokeWidth = tickWidth
                drawLine(
                    leftTickX - tickWidth / 2,
                    (height - currentTickHeight) / 2f,
                    leftTickX - tickWidth / 2,
                    (height + currentTickHeight) / 2f,
                    tickPaint
                )
                // Stop on the last tick so leftTickX holds its position
                if (i < 50)
                {
                    leftTickX -= gap
                }
            }

            // Right ticks
            rightTickX = startX + gap
            for (i in 1..50)
            {
                // Long ticks on the right side are 5 px wide.
                val currentTickHeight = if (i % 10 == 0) {
                    tickWidth = 5f
                    longTickHeight
                } else {
                    tickWidth = 3f
                    shortTickHeight
                }
                tickPaint.strokeWidth = tickWidth
                drawLine(
                    rightTickX - tickWidth / 2,
                    (height - currentTickHeight) / 2f,
                    rightTickX - tickWidth / 2,
                    (height + currentTickHeight) / 2f,
                    tickPaint
                )
                // Stop on the last tick so rightTickX holds its position
                if (i < 50)
                {
                    rightTickX += gap
                }
            }

            // The fades and the indicator are drawn after restore, so they stay put while the
            // ruler moves; the indicator offset uses tickWidth as left by the last right tick (i =
            // 50, a long tick), which is 5.
            restore()

            // Draw fade effects on edges
            drawRect(RectF(0f, 0f, width/4f, height.toFloat()), leftFadePaint)
            drawRect(RectF(width * 3f/4f, 0f, width.toFloat(), height.toFloat()), rightFadePaint)

            // Draw fixed center indicator
            drawLine(
                width / 2f - tickWidth / 2,
                (height - lineHeight) / 2f,
                width / 2f - tickWidth / 2,
                (height + lineHeight) / 2f,
                indicatorPaint
            )
        }
    }

    // DRAG only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; moves update the ruler only in
    // this state.
    private var dragState = DragState.NONE

    // Children are drawn first and the ruler on top; a failure while drawing is printed rather
    // than thrown.
    override fun dispatchDraw(canvas: Canvas)
    {
        super.dispatchDraw(canvas)
        try
        {
            drawRuler(canvas)
        }
        catch (ex : Exception)
        {
            ex.printStackTrace()
        }
    }

    // Down, move, up and cancel are consumed here and never reach child views; only other actions
    // go to super.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        val currentMatrix = matrix
        val startMatrix = dragStartMatrix

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
                val touchStartY = event.y
                // Snapshot of the current shift, so a new drag continues from wherever the last
                // drag or setProgress left the ruler.
                startMatrix.set(currentMatrix)
                dragState = DragState.DRAG

                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Offset of the whole gesture, applied to the snapshot rather than added to the
                // current matrix, so the shift does not grow from one event to the next.
                val dx = event.x - touchStartX

                if (dragState == DragState.DRAG) {
                    var tx = dx

                    // Create temporary matrix to calculate next transform
                    val tempMatrix = Matrix(startMatrix).apply {
                        mapRect(RectF(0f, 0f, width.toFloat(), height.toFloat()))
                        postTranslate(dx, 0f)
                        mapRect(RectF(0f, 0f, width.toFloat(), height.toFloat()))

                        val leftPoint = floatArrayOf(leftTickX, 0f)
                        mapPoints(leftPoint)
                        val rightPoint = floatArrayOf(rightTickX, 0f)
                        mapPoints(rightPoint)

                        // If the leftmost tick would land right of the center, say at w/2 + 40, tx
                        // shrinks by 40 so the tick stops exactly at the center (progress 0); the
                        // right check stops at progress 100.
                        if (leftPoint[0] >= width/2f) tx += width/2f - leftPoint[0]
                        if (rightPoint[0] <= width/2f) tx += width/2f - rightPoint[0]
                    }

                    // Update matrix with constrained movement
                    currentMatrix.apply {
                        set(startMatrix)
                        postTranslate(tx, 0f)
                        val leftPoint = floatArrayOf(leftTickX, 0f)
                        mapPoints(leftPoint)

                        // With no shift, the leftmost tick sits 1500 px left of the center, so the
                        // value is 1500 / 30 = 50; toInt truncates, so the value changes only
                        // after a full 30 px.
                        val progressFloat = (width/2f - leftPoint[0]) / 30f
                        val newProgress = progressFloat.toInt()
                        when (newProgress != progress)
                        {
                            true -> {
                                progress = newProgress
                                // Vibrates on every step change, even when global haptic settings
                                // are off.
                                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                                onRotateListener?.invoke(progress)
                            }
                        }
                    }
                }
                invalidate()
                return true
            }
            // Ends the drag but keeps matrix, so the ruler stays where it was released.
            MotionEvent.ACTION_UP -> {
                dragState = DragState.NONE
                invalidate()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                dragState = DragState.NONE
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    // The fade gradients span the outer quarters of the width, so they are rebuilt whenever the
    // size changes; each runs between the background color and transparent, with the background
    // color at the outer edge.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
    {
        super.onSizeChanged(w, h, oldw, oldh)
        // Create gradient for left fade
        val bgColor = ContextCompat.getColor(context, R.color.background)
        val leftFadeShader = LinearGradient(0f, 0f, width/4f, 0f,
            bgColor,
            Color.TRANSPARENT,
            Shader.TileMode.CLAMP)
        leftFadePaint.shader = leftFadeShader

        // Create gradient for right fade
        val rightFadeShader = LinearGradient(width * 3f/4f, 0f, width.toFloat(), 0f,
            Color.TRANSPARENT,
            bgColor,
            Shader.TileMode.CLAMP)
        rightFadePaint.shader = rightFadeShader
    }

    // Inverse of the drag formula: a value of 50 gives tx = 0, and 0 gives tx = 1500, which puts
    // the leftmost tick at the center; the progress field and the listener are left unchanged.
    fun setProgress(value: Int)
    {
        matrix.reset()
        val tx = (50 - value) * 30f
        matrix.postTranslate(tx, 0f)

        invalidate()
    }
}
