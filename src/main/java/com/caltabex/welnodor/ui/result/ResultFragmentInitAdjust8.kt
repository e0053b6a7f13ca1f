/*
 * Receives a newly loaded adjustment list, replaces the fragment's list with it and selects the
 * first item. When shouldReset is set, it also decodes the gallery image and records its size as
 * the ratio. It then lays out the panel for that size and hands the bitmap and adjustments to the
 * view model.
 */
package com.caltabex.welnodor.ui.result

import android.graphics.BitmapFactory
import androidx.lifecycle.viewModelScope
import app.binding.ResultPanelBinding
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.RatioData
import runnables.ApplyBitmapRunnable
import util.getAnimeFilterFile

class ResultFragmentInitAdjust8(private val fragment: ResultFragment) : Function1<List<AdjustData>, Unit> {
    override fun invoke(adjusts: List<AdjustData>) {
        fragment.adjustments.clear()
        fragment.adjustments.addAll(adjusts)
        // An empty list throws here, since index 0 is read.
        fragment.adjustments[0].showValue = true
        fragment.selectedAdjustIndex = 0
        fragment.adjustAdapter?.selectItem(0)
        fragment.adjustAdapter?.notifyDataSetChanged()
        if (fragment.shouldReset) {
            fragment.galleryData?.let {
                val fileImage = fragment.requireContext().getAnimeFilterFile(it.imageResult)
                try {
                    // A file that fails to decode yields null, so the width read below throws and
                    // lands in the catch.
                    val b = BitmapFactory.decodeFile(fileImage.path) // the File to Bitmap
                    // change value ratio
                    fragment.ratioWidth = b.width
                    fragment.ratioHeight = b.height
                    (kotlin.collections.b.I0(fragment.ratios) as RatioData?)?.apply {
                        vertical = fragment.ratioWidth < fragment.ratioHeight
                        ratioWidth = fragment.ratioWidth
                        ratioHeight = fragment.ratioHeight
                    }

                    // change layout size
                    with(fragment.viewBinding as ResultPanelBinding) {

                        // The runnable is queued on the view's UI thread message queue rather than
                        // run at once.
                        constraintLayout5.post(
                            ApplyBitmapRunnable(fragment, b.width, b.height, b, b)
                        )
                    }
                    with(fragment.viewModel) {
                        f1.c_2.S(
                            viewModelScope,
                            r4.e0_2.c,
                            null,
                            ResultViewModelAdjustDefaultBitmap1(b, fragment.adjustments, this, null),
                            2
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // This is cleared even when galleryData is null or decoding failed, so a reset is
            // tried once per request.
            fragment.shouldReset = false
        }
    }
}
