/*
 * Packs four unrelated two-argument callbacks into one Function2, picked by the selector, with
 * target holding what the chosen branch needs: a GalleryFragment, a CharArray, a List of strings
 * or a ResultFragment. Selectors 1 and 2 search text for the next delimiter from a start index and
 * return its index paired with its length, or null. Selector 0 and the fallback act on a fragment
 * and return Unit. A target or argument of the wrong type fails at its cast.
 */
package app.gallery.callbacks

import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.RatioData
import com.caltabex.welnodor.ui.gallery.GalleryFragment
import com.caltabex.welnodor.ui.result.ResultFragment

/** Two-argument callbacks bound to [target], chosen by [selector]. */
class PairedCallback(
    private val target: Any,
    private val selector: Int,
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: Any?, flag: Any?): Any? {
        return when (selector) {
            0 -> {
                /* Enter selection mode when the flag is set, otherwise clear the selection */
                val fragment = target as GalleryFragment
                // The event is cast only to check its type; its value is not used.
                event as GalleryData
                val changed = flag as Boolean
                if (changed) {
                    // After entering selection mode, the controls are synced with the current
                    // pending images; a false flag clears the selection instead.
                    fragment.enterSelectionMode()
                    fragment.setControlsEnabled(fragment.pendingImages.isNotEmpty())
                } else {
                    fragment.clearSelection()
                }
                Unit
            }

            1 -> {
                /* Next delimiter among `chars` from the given index, as index to length 1 */
                val input = event as CharSequence
                val startIdx = flag as Int
                val chars = target as CharArray
                // The search is case-sensitive from startIdx for any of the characters: in "a,b;c"
                // with [',', ';'] from 2, it finds ';' at 3 and returns 3 to 1.
                val match = input.indexOfAny(chars, startIdx, ignoreCase = false)
                if (match >= 0) match to 1 else null
            }

            2 -> {
                /* Next delimiter among `strings` from the given index, as index to matched length */
                val text = event as CharSequence
                val startIdx = flag as Int
                val strings = target as List<String>
                // The pair of index and matched delimiter found below is turned into index and
                // delimiter length at the end: "a--b" with ["--", "-"] from 0 gives 1 to 2.
                when {
                    strings.size == 1 -> {
                        val str = strings.single()
                        // With a single delimiter, a plain case-sensitive indexOf is used.
                        val indexOfFirst = text.indexOf(str, startIdx, ignoreCase = false)
                        if (indexOfFirst >= 0) indexOfFirst to str else null
                    }
                    else -> {
                        // A negative start index is clamped to 0 here. The scan covers every
                        // position up to text.length inclusive, so a start past the end yields
                        // null.
                        val normalized = if (startIdx < 0) 0 else startIdx
                        val last = text.length
                        when {
                            // Both branches run the same scan; only the static type of text
                            // differs.
                            text !is String -> {
                                val progression = normalized..last
                                val first = progression.first
                                val end = progression.last
                                val step = progression.step
                                if ((step > 0 && first <= end) || (step < 0 && end <= first)) {
                                    var cur = first
                                    var found: Pair<Int, String>? = null
                                    while (true) {
                                        // At each position the first delimiter in list order that
                                        // matches wins, not the longest: on "a--b", the list ["-",
                                        // "--"] matches "-" at 1, while ["--", "-"] matches "--".
                                        val str = strings.firstOrNull { it.regionMatches(0, text, cur, it.length, false) }
                                        if (str != null) {
                                            found = cur to str
                                            break
                                        }
                                        if (cur == end) break
                                        // The range step is always 1, so the scan moves one
                                        // character at a time until it reaches text.length.
                                        cur += step
                                    }
                                    found
                                } else {
                                    null
                                }
                            }
                            else -> {
                                val progression = normalized..last
                                val first = progression.first
                                val end = progression.last
                                val step = progression.step
                                if ((step > 0 && first <= end) || (step < 0 && end <= first)) {
                                    var cur = first
                                    var found: Pair<Int, String>? = null
                                    while (true) {
                                        val str = strings.firstOrNull { it.regionMatches(0, text, cur, it.length, false) }
                                        if (str != null) {
                                            found = cur to str
                                            break
                                        }
                                        if (cur == end) break
                                        cur += step
                                    }
                                    found
                                } else {
                                    null
                                }
                            }
                        }
                    }
                }?.let { it.first to it.second.length }
            }

            else -> {
                /* Ratio chosen: apply it and remember its position */
                val fragment = target as ResultFragment
                val ratio = event as RatioData
                val position = flag as Int
                fragment.apply {
                    // The orientation is updated for the chosen ratio before the ratio's list
                    // position is stored.
                    updateOrientation(ratio)
                    selectedRatioIndex = position
                }
                Unit
            }
        }
    }
}
