/*
 * Holds a record whose two counters are stored under hyphenated JSON keys through Gson name
 * mapping.
 */
package app.data

import com.google.gson.annotations.SerializedName

data class FirebaseData(
    val id: String,
    val credits: Int,
    @SerializedName("refill-count")
    var refillCount: Int,
    val rating: Boolean,
    val onboarding: Boolean,
    @SerializedName("time-first-using")
    var timeFirstUsing: Long,
) {
    /**
     * The no-argument form sets every field to empty, zero or false.
     */
    constructor() : this("", 0, 0, false, false, 0)
}
