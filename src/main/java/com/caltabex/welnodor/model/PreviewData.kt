/*
 * Pairs before and after strings under a name, with a mutable selection flag.
 */
package com.caltabex.welnodor.model

data class PreviewData (
    val name: String = "",
    val before: String = "",
    val after: String = "",
    var isSelected: Boolean = false
)
