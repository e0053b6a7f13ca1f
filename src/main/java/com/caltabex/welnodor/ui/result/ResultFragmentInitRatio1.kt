/*
 * Applies the chosen ratio, then stores its list position as previewRatioIndex.
 */
package com.caltabex.welnodor.ui.result

import com.caltabex.welnodor.model.RatioData

class ResultFragmentInitRatio1(private val fragment: ResultFragment) : Function2<RatioData, Int, Unit> {
    override fun invoke(ratio: RatioData, position: Int) {
        fragment.applyRatio(ratio)
        fragment.previewRatioIndex = position
    }
}
