/*
 * Gives hold-to-compare on the result image: pressing shows the original file, and releasing
 * restores the edited bitmap. ACTION_DOWN decodes the original from disk on every press; ACTION_UP
 * uses resultBitmap, falling back to oldBitmap, as the view's source and paint shader. Returning
 * true for every event keeps the gesture's later events coming to this listener.
 */
package app.result

import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Shader
import android.view.MotionEvent
import android.view.View
import app.imageutil.getImageFile
import com.caltabex.welnodor.ui.result.ResultFragment

class ResultTouchListener(private val fragment: ResultFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (fragment.galleryData == null) return true
                val file = getImageFile(
                    fragment.requireContext(), fragment.galleryData!!.imageOriginal
                )
                try {
                    // decodeFile returns null when the file can't be decoded; the !! then throws,
                    // the catch only prints it, and the current image stays.
                    val originalBitmap = BitmapFactory.decodeFile(file.path)
                    fragment.binding.run {
                        imageResult.setImageBitmap(originalBitmap!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            MotionEvent.ACTION_UP -> {
                if (fragment.galleryData == null) return true
                fragment.binding.imageResult.let {
                    val bitmap = it.resultBitmap ?: it.oldBitmap
                    it.sourceBitmap = bitmap
                    if (bitmap != null) {
                        // CLAMP repeats edge pixels beyond the bitmap's bounds; with no bitmap the
                        // old shader stays, but the view still redraws.
                        it.bitmapPaint.shader = BitmapShader(
                            bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
                        )
                    }
                    it.invalidate()
                }
            }
        }
        return true
    }
}
