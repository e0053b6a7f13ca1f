/*
 * Zero-argument click callback that moves the adapter's selection to the captured row and reports
 * the chosen ratio to its listener.
 */
package com.caltabex.welnodor.ui.result

import com.caltabex.welnodor.model.RatioData
import functions.NoArgFunction
import kotlin.jvm.internal.Lambda

internal class RatioAdapterOnBindViewHolder1(
    val position: Int,
    val adapter: RatioAdapter,
    val ratioData: RatioData
) : Lambda<Any>(0), NoArgFunction {
    // Selects this ratio, deselects the previous one and notifies the listener
    override fun invoke(): Any {
        with(adapter) {
            // Re-tapping the selected row does nothing.
            if (position != selectedPosition) {
                ratioData.isSelected = true
                notifyItemChanged(position)
                // Must run before selectedPosition is reassigned, or the new row would be
                // deselected.
                ratios[selectedPosition].isSelected = false
                notifyItemChanged(selectedPosition)
                selectedPosition = position
                onItemClick?.invoke(
                    ratioData,
                    position
                )
            }
        }

        return Unit

    }
}
