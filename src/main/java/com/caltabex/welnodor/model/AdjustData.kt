/*
 * Describes one adjustable setting: its value, icon, kind and range limits.
 */
package com.caltabex.welnodor.model

/**
 * Only value, type and isShowValue can change after construction.
 */
data class AdjustData(
    val name: String = "",
    var value: Int = 0,
    val icon: Int,
    var type: AdjustType,
    val maxValue: Int = 100,
    val minValue: Int = 0,
    var isShowValue: Boolean = false
)
