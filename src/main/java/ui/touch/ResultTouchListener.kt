/*
 * Routes touch events by type: 0 treats target as a TapDetector and times successive finger lifts,
 * while any other value treats target as a ResultFragment. In that second mode the original photo
 * shows while a finger is down, and the filtered result returns on release. Target is cast on
 * every event, so type and target must match.
 */
package ui.touch

import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Shader
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.filter.ui.ResultFragment
import app.util.AppHelpers

internal class ResultTouchListener(
    private val target: Any,
    private val type: Int
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = when (type) {
        0 -> {
            val detector = target as TapDetector
            if (event!!.action == MotionEvent.ACTION_UP) {
                // A tap counts as a repeat only if it follows the previous one within 300 ms
                val time = SystemClock.uptimeMillis() - detector.lastTapTime
                // Example: a previous tap at 1000 ms and this lift at 1200 gives 200, so the flag
                // set by the previous tap stays and handleTap sees a repeat. At 1500 the gap is
                // 500, and the flag is cleared first.
                if (time !in 0..300) detector.hasRecentTap = false
                detector.handleTap()
                // Set only after handleTap, so that call sees the state left by the previous tap,
                // not this one.
                detector.hasRecentTap = true
                detector.lastTapTime = SystemClock.uptimeMillis()
            }
            // The event is not consumed, so the view's own handling goes on.
            false
        }
        else -> {
            val fragment = target as ResultFragment
            when (event!!.action) {
                MotionEvent.ACTION_UP -> {
                    if (fragment.galleryData != null) {
                        // Restore the filtered result after the original was shown
                        val resultView = fragment.binding!!.imgResult
                        val bitmap = resultView.imageResult ?: resultView.imageOld
                        resultView.image = bitmap
                        if (bitmap != null) {
                            // The shader is rebuilt around the restored bitmap so bitmapPaint
                            // refers to it as well. A null bitmap leaves the previous shader in
                            // place.
                            resultView.bitmapPaint.shader =
                                BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                        }
                        resultView.invalidate()
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    val data = fragment.galleryData
                    if (data != null) {
                        val imageFile = AppHelpers.getFilterFile(
                            requireContext = fragment.requireContext(),
                            name = data.imageOriginal
                        )
                        // Any exception from decoding or setting the original is printed, and the
                        // touch still counts as handled.
                        try {
                            val bitmap1 = BitmapFactory.decodeFile(imageFile.path)
                            fragment.binding!!.imgResult.setImageBitmap(bitmap1)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                else -> {}
            }
            // Returning true consumes ACTION_DOWN, which Android requires for this listener to
            // also receive the matching ACTION_UP.
            true
        }
    }
}
