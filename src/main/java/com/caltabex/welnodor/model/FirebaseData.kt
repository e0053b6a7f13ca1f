/*
 * Holds an id plus credit and refill counts, defaulting to empty and zero.
 */
package com.caltabex.welnodor.model

import yf.b_2

data class FirebaseData(
    val id: String = "",
    var credits: Int = 0,
    @b_2("refill-count") var refillCount: Int = 0,
)
