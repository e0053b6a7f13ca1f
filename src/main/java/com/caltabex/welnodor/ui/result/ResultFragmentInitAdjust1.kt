/*
 * Selects the tapped adjustment, highlights it, syncs rotateBar to its value and shows its name.
 */
package com.caltabex.welnodor.ui.result

import com.caltabex.welnodor.model.AdjustType

class ResultFragmentInitAdjust1(private val fragment: ResultFragment) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        fragment.selectedAdjustIndex = position
        fragment.adjustAdapter?.selectItem(position)
        val data = fragment.adjustments[position]
        if (data.type == AdjustType.SHARPEN) {
            fragment.binding.rotateBar.setProgress(data.value)
        } else {
            // Non-sharpen values are shifted by 100 and halved, so a value of 40 gives progress 70
            // and -100 gives 0.
            fragment.binding.rotateBar.setProgress((data.value + 100) / 2)
        }
        fragment.binding.textView3.text = data.name
    }
}
