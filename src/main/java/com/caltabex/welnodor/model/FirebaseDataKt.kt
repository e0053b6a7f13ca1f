/*
 * Converts between FirebaseData and a string-keyed map, using the same keys both ways.
 */
package com.caltabex.welnodor.model

import java.util.HashMap

fun Map<String, Any>.convertToFirebaseData(): FirebaseData {
    // A missing key or an empty value yields 0; non-numeric text makes toInt below throw.
    val credits = this["credits"]?.toString()?.ifEmpty { "0" }
    val refillCount = this["refill-count"]?.toString()?.ifEmpty { "0" }
    val id = this["id"]?.toString() ?: ""
    return FirebaseData(
        id = id,
        credits = credits?.toInt() ?: 0,
        refillCount = refillCount?.toInt() ?: 0
    )
}

fun FirebaseData.hasMap(): HashMap<String, Any> {
    return hashMapOf(
        "id" to this.id,
        "refill-count" to this.refillCount,
        "credits" to this.credits,
    )
}
