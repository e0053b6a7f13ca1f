/*
 * Turns a rotateBar progress into the selected adjustment's value and refreshes its list item. It
 * then reruns the adjustments, or flags a rerun if one is already in progress.
 */
package com.caltabex.welnodor.ui.result

import com.caltabex.welnodor.model.AdjustType

class ResultFragmentInitAdjust6(private val fragment: ResultFragment) : Function1<Int, Unit> {
    override fun invoke(progress: Int) {
        val data = fragment.adjustments[fragment.selectedAdjustIndex]
        // For non-sharpen types, progress 70 gives 70*2-100 = 40.
        data.value = if (fragment.adjustments[fragment.selectedAdjustIndex].type == AdjustType.SHARPEN) progress else progress * 2 - 100
        fragment.adjustAdapter?.notifyItemChanged(fragment.selectedAdjustIndex)
        if (!fragment.isAdjusting) {
            fragment.applyAdjustments()
        } else {
            fragment.isAdjustRestored = true
        }
    }
}
