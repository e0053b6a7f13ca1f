/*
 * Implements a two-argument function whose branch is picked by kind, with target holding the
 * object acted on and p1, p2 cast to that branch's types. Kind 0 toggles a gallery fragment's
 * selection mode. Kinds 1 and 2 find the next delimiter in a character sequence and return its
 * index and length as a pair, or null when none is left. Any other kind applies a ratio to a
 * result fragment. A kind paired with the wrong target throws ClassCastException at the first
 * cast.
 */
package app.collection.ui

import app.filter.ui.ResultFragment
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.RatioData

class SwitchFunction2(
    val target: Any?,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        when (kind) {
            0 -> {
                val fragment = target as GalleryFragment
                val data = p1 as GalleryData
                val hasSelection = p2 as Boolean

                if (hasSelection) {
                    fragment.enterSelectionMode()
                    // On entering selection mode, controls are enabled only if deselectedItems is
                    // non-empty.
                    fragment.setControlsEnabled(fragment.deselectedItems.isNotEmpty())
                } else {
                    fragment.exitSelectionMode()
                }
                return Unit
            }

            1 -> {
                val delimiters = target as CharArray
                val seq = p1 as CharSequence
                val start = p2 as Int

                // Matches any single delimiter character case-sensitively, so the length is always
                // 1: delimiters [',', ';'], seq "a;b,c" and start 0 give (1, 1).
                val r = seq.indexOfAny(delimiters, start, false)
                return if (r < 0) null else Pair(r, 1)
            }

            2 -> {
                val list = target as List<*>
                val s = p1 as CharSequence
                var start = p2 as Int

                // Finds the first of the delimiter strings that occurs at or after start.
                val match =
                    if (list.size == 1) {
                        val s2 = list.single() as String
                        val index = s.indexOf(s2, start, false)
                        if (index < 0) null else Pair(index, s2)
                    } else {
                        if (start < 0) start = 0
                        var s2: String? = null
                        var matchIndex = start
                      // The range includes s.length, and at each index the delimiters are tried in
                      // list order, so the earliest position wins and ties go to the earlier
                      // entry: list ["ab", "a"], s "xab" and start 0 find "ab" at 1 and return (1,
                      // 2).
                      search@ for (index in start..s.length) {
            for (u in list) {
                val s3 = u as String
                val matched =  if(s is String) {
                    s3.regionMatches(0, s, index, s3.length, ignoreCase = false)
                } else {
                    s3.regionMatches(0, s, index, s3.length, false)
                }
                if (matched) {
                    matchIndex = index
                    s2 = s3
                    break@search
                }
                            }
                        }
                        if(s2 == null) null else Pair(matchIndex, s2)
                    }
                return if (match != null) Pair(match.first, match.second.length) else null
            }

            else -> {
                val fragment = target as ResultFragment
                val selectedRatio = p1 as RatioData
                val position = p2 as Int
                fragment.applyRatio(selectedRatio)
                fragment.selectedRatioIndex = position
                return Unit
            }
        }
    }
}
