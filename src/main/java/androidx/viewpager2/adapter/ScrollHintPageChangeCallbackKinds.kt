/*
 * The modes of the R8-merged androidx.viewpager2.adapter.ScrollHintPageChangeCallback that the
 * built app never makes: viewpager2's own page-change callbacks (0 over the library's internal d_2,
 * 1 the composite that passes every event on to a list of callbacks, both on its obfuscated base
 * e6.i_2) and a theme pager's selection (2, made only by SwitchFunction1Kinds' preview kind; it
 * names members that neither built screen has: selectedPosition, selectionListener, applyTheme).
 * Left out of the build (left-out.txt).
 */
package androidx.viewpager2.adapter

import app.filter.create.CreateFragment
import e6.i_2
import java.util.ConcurrentModificationException

/**
 * Page change callback shared by several pagers; [mode] selects the behaviour and [target] holds its target.
 */
class ScrollHintPageChangeCallbackKinds(@JvmField val target: Any, @JvmField val mode: Int) : i_2() {

    /** Creates a callback that forwards every event to the callbacks held in [target]. */
    constructor() : this(ArrayList<i_2>(3), 1)

    /**
     * Modes 0 and 1 react to state changes, and every other mode ignores them.
     */
    override fun a(state: Int) {
        when (mode) {
            0 -> (target as d_2).b(false)
            // A ConcurrentModificationException during dispatch is rethrown as
            // IllegalStateException, with the original exception kept as its cause.
            1 -> try {
                val callbacks = target as ArrayList<*>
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
        when (mode) {
            1 -> try {
                val callbacks = target as ArrayList<*>
                // Scroll events go to each callback unchanged, in the order the callbacks were
                // added.
                for (index in 0 until callbacks.size) {
                    (callbacks[index] as i_2).b(position, positionOffset, positionOffsetPixels)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
            else -> {}
        }
    }

    override fun c(position: Int) {
        when (mode) {
            // Selections are handled the same way as state changes: both call b(false).
            0 -> (target as d_2).b(false)
            1 -> try {
                val callbacks = target as ArrayList<*>
                for (index in 0 until callbacks.size) {
                    (callbacks[index] as i_2).c(position)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
            2 -> {
                val fragment = target as CreateFragment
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
