/*
 * Holds one currency's codes, name and rate, each defaulting to empty or zero.
 */
package com.caltabex.welnodor.model

data class USDRateData(
    val code: String = "",
    val numericCode: String = "",
    val name: String = "",
    val rate: Double = 0.0
)
