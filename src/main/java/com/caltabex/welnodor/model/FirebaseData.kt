/*
 * Holds an id plus credit and refill counts, defaulting to empty and zero.
 */
package com.caltabex.welnodor.model

import com.google.gson.annotations.SerializedName

data class FirebaseData(
    val id: String = "",
    var credits: Int = 0,
    @SerializedName("refill-count") var refillCount: Int = 0,
)
