/*
 * Click action for one adjust row: moves the adapter's single selection to this row, shows its
 * value, hides the previous row's value, refreshes both rows and reports the new position and
 * data.
 */
package com.caltabex.welnodor.ui.result.adjust

import com.caltabex.welnodor.model.AdjustData

 internal class AdjustSelectAction(
    private val adapter: AdjustAdapter,
    private val position: Int,
    private val adjustData: AdjustData
) : Function0<Unit> {
    override fun invoke() {
        with(adapter) {
            // Clicking the row that is already selected does nothing, so the callback fires only
            // when the selection changes.
            if (selectedPosition != position) {
                adjustData.showValue = true
                adjustList[selectedPosition].showValue = false
                notifyItemChanged(selectedPosition)
                notifyItemChanged(position)
                selectedPosition = position
                onItemClick?.invoke(Pair(position, adjustData))
            }
        }
    }
}
