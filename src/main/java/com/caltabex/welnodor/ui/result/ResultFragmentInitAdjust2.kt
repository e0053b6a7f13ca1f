/*
 * Handles an index and adjustment pair: it selects that index, scrolls snapHelper to it, and sets
 * rotateBar and textView3 from the pair's data.
 */
package com.caltabex.welnodor.ui.result

import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.AdjustType

class ResultFragmentInitAdjust2(private val fragment: ResultFragment) : Function1<Pair<Int, AdjustData>, Unit> {
    override fun invoke(data: Pair<Int, AdjustData>) {
        fragment.selectedAdjustIndex = data.first
        fragment.snapHelper.scrollToPosition(data.first, true)
        // The type comes from the fragment's list at that index, but the value and name come from
        // the pair.
        if (fragment.adjustments[fragment.selectedAdjustIndex].type == AdjustType.SHARPEN) {
            fragment.binding.rotateBar.setProgress(data.second.value)
        } else {
            fragment.binding.rotateBar.setProgress((data.second.value + 100) / 2)
        }
        fragment.binding.textView3.text = data.second.name
    }
}
