/*
 * Called once the result bitmap is ready, and finishes the result screen. It points both bitmap
 * slots of the result view at its current resultBitmap, rebuilds the paint shader, and redraws.
 * When gallery data exists, it persists the adjust values through updateAdjustDefault in the
 * background. Both loading views are hidden without waiting for that save.
 */
package com.caltabex.welnodor.ui.result

import android.graphics.BitmapShader
import android.graphics.Shader
import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.coroutines.g0_2

/**
 * Shows the result bitmap in the image view, saves the default adjust values
 * and hides the two overlay views.
 */
class ResultImageRefresher(private val fragment: ResultFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.binding.imageResultView.apply {
            sourceBitmap = resultBitmap
            oldBitmap = resultBitmap
            resultBitmap?.let {
                // CLAMP repeats the edge pixels wherever drawing goes past the bitmap's bounds; a
                // null resultBitmap leaves the previous shader in place.
                bitmapPaint.shader = BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            invalidate()
        }

        //save AdjustDefault
        fragment.galleryData?.let {
            // Everything the coroutine needs is read on the main thread before the launch; the
            // list passed in is the fragment's own list object.
            val viewModel = fragment.viewModel
            val adjustList = fragment.adjustList
            val context = fragment.requireContext()
            viewModel.viewModelScope.launch(g0_2.b) {
                updateAdjustDefault(context, adjustList, it.id, viewModel)
            }
        }

        // Both overlays are hidden even when galleryData is null.
        fragment.binding.loadingView.visibility = View.GONE
        fragment.binding.loadingOverlay.visibility = View.GONE
    }
}
