/*
 * A page-change callback that handles the three hooks of i_2: a for state changes, b for scroll
 * progress and c for selection. The field a picks the behaviour and b holds its target, cast where
 * it is used. Mode 0 calls b(false) on a d_2 for state changes and selections, and mode 1 passes
 * every event on to a list of callbacks in order. Mode 2 moves the theme selection of a
 * CreateFragment, and mode 3 animates a scroll hint. Any hook that the current mode does not
 * handle does nothing.
 */
package androidx.viewpager2.adapter

import app.binding.PagerScreenBinding
import app.filter.create.CreateFragment
import e6.i_2
import app.ui.filter.PreviewFilterFragment
import java.util.ConcurrentModificationException
import kotlin.math.abs

/**
 * Page change callback shared by several pagers; [a] selects the behaviour and [b] holds its target.
 */
class b_2(@JvmField val b: Any, @JvmField val a: Int) : i_2() {

    /** Creates a callback that forwards every event to the callbacks held in [b]. */
    constructor() : this(ArrayList<i_2>(3), 1)

    /**
     * Modes 0 and 1 react to state changes, and every other mode ignores them.
     */
    override fun a(state: Int) {
        when (a) {
            0 -> (b as d_2).b(false)
            // A ConcurrentModificationException during dispatch is rethrown as
            // IllegalStateException, with the original exception kept as its cause.
            1 -> try {
                val callbacks = b as ArrayList<*>
                // The size is read once, before the loop starts, and callbacks are called in the
                // order they were added.
                for (index in 0 until callbacks.size) {
                    (callbacks[index] as i_2).a(state)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
            else -> {}
        }
    }

    override fun b(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (a) {
            1 -> try {
                val callbacks = b as ArrayList<*>
                // Scroll events go to each callback unchanged, in the order the callbacks were
                // added.
                for (index in 0 until callbacks.size) {
                    (callbacks[index] as i_2).b(position, positionOffset, positionOffsetPixels)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
            3 -> {
                // Lifts and fades the hint the closer the pager is to halfway between pages.
                val fragment = b as PreviewFilterFragment
                val scrollHint = (fragment.binding!! as PagerScreenBinding).scrollHint
                // The hint moves by (0.5 - |offset - 0.5|) * 36. An offset of 0 gives translation
                // 0 and alpha 1, an offset of 0.25 gives 9 and 0.75, and an offset of 0.5 gives 18
                // and 0.5, so alpha never falls below 0.5.
                val distance = positionOffset - 0.5f
                scrollHint.translationY = (0.5f - abs(distance)) * 36.0f
                (fragment.binding!! as PagerScreenBinding).scrollHint.alpha = 1 - (0.5f - abs(distance))
            }
            else -> {}
        }
    }

    override fun c(position: Int) {
        when (a) {
            // Selections are handled the same way as state changes: both call b(false).
            0 -> (b as d_2).b(false)
            1 -> try {
                val callbacks = b as ArrayList<*>
                for (index in 0 until callbacks.size) {
                    (callbacks[index] as i_2).c(position)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
            2 -> {
                val fragment = b as CreateFragment
                val themes = fragment.themes
                val previous = fragment.selectedPosition
                // Re-selecting the current page does nothing. Both positions must be valid indices
                // into themes.
                if (previous != position) {
                    themes[previous].isSelected = false
                    themes[position].isSelected = true
                    // The listener hears about the new position first, then about the old one,
                    // because selectedPosition is only updated at the next step.
                    fragment.selectionListener?.onSelectionChanged(position)
                    fragment.selectionListener?.onSelectionChanged(fragment.selectedPosition)
                    fragment.selectedPosition = position
                    // The theme is applied only after the selection flags and selectedPosition
                    // have been updated.
                    fragment.applyTheme(themes[position])
                }
            }
            else -> {}
        }
    }
}
