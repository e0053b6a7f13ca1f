/*
 * Shows a finished adjusted bitmap in resultView2, clears isAdjusting, and starts one more run if
 * a change arrived meanwhile.
 */
package com.caltabex.welnodor.ui.result

import android.graphics.Bitmap

class ResultFragmentInitAdjust7(private val fragment: ResultFragment) : Function1<Bitmap, Unit> {
    override fun invoke(bitmap: Bitmap) {
        fragment.binding.resultView2.apply {
            setImageBitmapResult(bitmap)
        }
        fragment.isAdjusting = false
        if (fragment.isAdjustRestored) {
            fragment.applyAdjustments()
        }
    }
}
