/*
 * Holds a ratio option's image resource, width and height parts, and mutable selected,
 * compare-mode and vertical flags.
 */
package com.caltabex.welnodor.model

data class RatioData (
    val name: String = "",
    val imageResource: Int,
    var ratioWidth: Int = 0,
    var ratioHeight: Int = 0,
    var isSelected: Boolean = false,
    var isCompareMode: Boolean = false,
    var isVertical: Boolean = false,
)
