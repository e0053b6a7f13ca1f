/*
 * Displays a bitmap as a shader-filled rectangle placed by imageMatrix, and lets the user pan and
 * pinch-zoom it while its edges keep covering the view. fitImage sets the bitmap, its bounds and a
 * centred cover fit, and the other setters swap the bitmap without moving it. Each touch down
 * copies imageMatrix into startMatrix, and moves rebuild imageMatrix from that copy plus the
 * finger offset. getImageBitmap renders the current framing at bitmap resolution.
 */
package com.caltabex.welnodor.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.graphics.createBitmap
import gesture.getFingerSpacing
import com.caltabex.welnodor.utils.ActionMode as TouchMode
import kotlin.math.max
import kotlin.math.min

class ImageResultView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var image: Bitmap? = null
    var imageOld: Bitmap? = null
    var imageDefault: Bitmap? = null
    var imageResult: Bitmap? = null

    private val imageMatrix = Matrix()
    private val startMatrix = Matrix()
    val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Set when a second finger goes down; the pinch scale is the current finger spacing divided by
     * this value.
     */
    private var startPinchDistance = 1f
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var touchMode = TouchMode.NONE
    private var midPointTouch = PointF()
    private var imageBounds = RectF()

    private var zoomEnabled = true

    fun setImageBitmap(img: Bitmap) {
        image = img
        // The shader samples in bitmap coordinates, so a bitmap-sized rect drawn under imageMatrix
        // shows the whole image. The matrix stays as it is.
        bitmapPaint.shader = BitmapShader(img, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        invalidate()
    }

    fun fitImage(img: Bitmap, widthMax: Int, heightMax: Int, imgDefault: Bitmap?) {
        image = img
        imageDefault = imgDefault ?: img
        imageResult = image
        bitmapPaint.shader = BitmapShader(img, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        imageBounds = RectF(0f, 0f, img.width.toFloat(), img.height.toFloat())
        // This is a cover fit: if the box is relatively wider than the image, the width fills the
        // box, and otherwise the height does. A 4000x2000 image in a 1000x1000 box scales by 0.5
        // to 2000x1000 and shifts -500 in x to centre.
        val boundMax = widthMax.toFloat() / heightMax
        val boundImage = img.width.toFloat() / img.height
        val destWidth = if (boundMax >= boundImage) widthMax.toFloat()
        else heightMax * boundImage

        imageMatrix.reset()

        imageMatrix.postScale(destWidth / img.width, destWidth / img.width)
        val boundScale = RectF(imageBounds)
        imageMatrix.mapRect(boundScale)

        val dx = widthMax - boundScale.width()
        val dy = heightMax - boundScale.height()
        imageMatrix.postTranslate(dx / 2, dy / 2)

        invalidate()
    }

    fun fitToSize(widthMax: Int, heightMax: Int) {
        image?.let { img ->
            imageMatrix.reset()
            val boundMax = widthMax.toFloat() / heightMax
            val boundImage = img.width.toFloat() / img.height
            val destWidth = if (boundMax >= boundImage)  widthMax.toFloat()
            else heightMax * boundImage
            val destHeight = if (boundMax >= boundImage) widthMax / boundImage
            else heightMax.toFloat()

            // destHeight equals destWidth divided by the aspect ratio in both branches, so the two
            // scales are equal. Centring uses imageBounds, which stays empty until fitImage has
            // run.
            imageMatrix.postScale(destWidth / img.width, destHeight/ img.height)
            val boundScale = RectF(imageBounds)
            imageMatrix.mapRect(boundScale)

            val dx = widthMax - boundScale.width()
            val dy = heightMax - boundScale.height()
            imageMatrix.postTranslate(dx / 2, dy / 2)

            invalidate()
        }
    }


    override fun dispatchDraw(canvas: Canvas) {
        try {
            // Children are drawn first, so the image paints over them. Any exception is printed.
            super.dispatchDraw(canvas)

            // ---------- VẼ HÌNH ẢNH GỐC/XỬ LÝ ----------
            image?.let {
                if (it.isRecycled) return@let
                canvas.save()
                canvas.setMatrix(imageMatrix)
                canvas.drawRect(0f, 0f, it.width.toFloat(), it.height.toFloat(), bitmapPaint)
                canvas.restore()
            }
            // ---------- KẾT THÚC VẼ HÌNH ẢNH GỐC/XỬ LÝ ----------
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getImageBitmap(): Bitmap? {
        image?.let { image ->
            val scaleX = image.width.toFloat() / width
            val scaleY = image.height.toFloat() / height
            val w = if (scaleX > scaleY) image.height * width / height
            else image.width
            val h = if (scaleX > scaleY) image.height
            else image.width * height / width
            val scale = min(scaleX, scaleY)
            val newImageMatrix = Matrix(imageMatrix)
            // Scaling after imageMatrix maps the on-screen framing into output pixels, so the
            // saved bitmap crops to what the view shows.
            newImageMatrix.postScale(scale, scale)
            val newBit = createBitmap(w, h)
            val newCanvas = Canvas(newBit)
            newCanvas.run {
                save()
                setMatrix(newImageMatrix)
                drawBitmap(image, 0f, 0f, bitmapPaint)
                restore()
            }
            return newBit
        }
        return null
    }

    fun getImageBitmapDefault(): Bitmap? {
        return imageDefault
    }

    fun setZoomMode(isZoom: Boolean) {
        this.zoomEnabled = isZoom
        invalidate()
    }

    fun setImageBitmapResult(img: Bitmap) {
        image = img
        imageResult = img
        if (imageOld == null) {
            // imageOld keeps the first result set since it was last cleared; passing null to
            // setImageBitmapOld lets the next result take its place.
            imageOld = img
        }
        bitmapPaint.shader = BitmapShader(img, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        invalidate()
    }

    fun setImageBitmapOld(img: Bitmap?) {
        this.imageOld = img
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With zoom off, every event is consumed without moving the image.
        if (!zoomEnabled) return true

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
                startMatrix.set(imageMatrix)
                touchMode = TouchMode.DRAG
                invalidate()
                return true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
                startPinchDistance = event.getFingerSpacing()
                midPointTouch =
                    if (event.pointerCount >= 2) PointF(
                        (event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2
                    )
                    else PointF()
                startMatrix.set(imageMatrix)
                touchMode = TouchMode.ZOOM_WITH_TWO_FINGER
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Offsets are measured from the last down event and applied to startMatrix, so
                // each move replaces the previous transform rather than adding to it.
                val dx = event.x - lastTouchX
                val dy = event.y - lastTouchY
                when (touchMode) {
                    TouchMode.NONE -> { // do nothing
                    }
                    TouchMode.DRAG -> {
                        val startDrawMatrix = Matrix(startMatrix)
                        val startBounds = RectF(imageBounds)
                        startDrawMatrix.mapRect(startBounds)
                        startDrawMatrix.postTranslate(dx, dy)
                        val testBound = RectF(imageBounds)
                        startDrawMatrix.mapRect(testBound)
                        // A drag that would open a gap is pinned instead. An image spanning
                        // -500..1500 in a 1000 px view, dragged by -600, stops with its right edge
                        // on 1000.
                        val moveX = if (testBound.right <= width) width - startBounds.right
                        else if (testBound.left >= 0) -startBounds.left
                        else dx
                        val moveY = if (testBound.bottom <= height) height - startBounds.bottom
                        else if (testBound.top >= 0) -startBounds.top
                        else dy
                        imageMatrix.set(startMatrix)
                        imageMatrix.postTranslate(moveX, moveY)
                    }
                    TouchMode.ZOOM_WITH_TWO_FINGER -> {
                        if (image != null) {
                            var scale = event.getFingerSpacing() / startPinchDistance
                            imageMatrix.set(startMatrix)
                            val middleBoundInit = Matrix(startMatrix)
                            val startBounds = RectF(imageBounds)
                            middleBoundInit.mapRect(startBounds)
                            middleBoundInit.postScale(scale, scale, width / 2f, height / 2f)
                            val middleBound = RectF(imageBounds)
                            middleBoundInit.mapRect(middleBound)
                            // A pinch that would make the image narrower or shorter than the view
                            // uses the smallest covering scale instead. For 1000x1000 bounds in a
                            // 1000x1000 view pinched to 0.8, that scale is max(1, 1) = 1.
                            if (middleBound.width() <= width || middleBound.height() <= height) {
                                val sx = width / startBounds.width()
                                val sy = height / startBounds.height()
                                scale = max(sx, sy)
                            }
                            imageMatrix.postScale(scale, scale, width / 2f, height / 2f)
                            val endBound = RectF(imageBounds)
                            val endDrawMatrix = Matrix(imageMatrix)
                            endDrawMatrix.postTranslate(dx, dy)
                            endDrawMatrix.mapRect(endBound)
                            // An edge that would move inside the view is pushed back to the view's
                            // edge, with left and top checked before right and bottom.
                            val moveX = if (endBound.left >= 0) -endBound.left else if (endBound.right <= width) width - endBound.right else 0f
                            val moveY = if (endBound.top >= 0) -endBound.top else if (endBound.bottom <= height) height - endBound.bottom else 0f
                            imageMatrix.postTranslate(dx + moveX, dy + moveY)
                        }
                    }
                }

                invalidate()
                return true
            }
            MotionEvent.ACTION_UP -> {
                touchMode = TouchMode.NONE
                invalidate()
                return true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting one of two fingers ends the gesture, and the remaining finger does not
                // pan until a new down.
                touchMode = TouchMode.NONE
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                touchMode = TouchMode.NONE
                return true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
