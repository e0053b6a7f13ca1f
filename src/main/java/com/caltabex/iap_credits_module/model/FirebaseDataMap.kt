/*
 * Converts between the usersInfo document's fields and FirebaseData: flags are stored as 0 for
 * true, the first-use time in seconds.
 */
package com.caltabex.iap_credits_module.model

import app.data.FirebaseData

/**
 * Reads the stored user data; empty values count as "0", missing ones keep their defaults.
 */
fun convertToFirebaseData(map: Map<*, *>): FirebaseData {
    // A key that is present but empty reads as "0". An absent key gives null, and the field falls
    // back to its default. Non-numeric text makes toInt or toLong throw NumberFormatException.
    val credits = map["credits"]?.toString()?.ifEmpty { "0" }
    val refillCount = map["refill-count"]?.toString()?.ifEmpty { "0" }
    val rating = map["rating"]?.toString()?.ifEmpty { "0" }
    val onboarding = map["onboarding"]?.toString()?.ifEmpty { "0" }
    val timeFirstUsing = map["time-first-using"]?.toString()?.ifEmpty { "0" }
    val userId = map["id"]?.toString() ?: ""

    return FirebaseData(
        userId,
        credits?.toInt() ?: 0,
        refillCount?.toInt() ?: 0,
        rating?.toInt() == 0,
        onboarding?.toInt() == 0,
        timeFirstUsing?.toLong() ?: 0L)
}

fun hasMap(userData: FirebaseData): HashMap<String, Any?> = hashMapOf(
    "id" to userData.id,
    "refill-count" to userData.refillCount,
    "credits" to userData.credits,
    "rating" to if (userData.rating) 0 else 1,
    "onboarding" to if (userData.onboarding) 0 else 1,
    "time-first-using" to userData.timeFirstUsing
)
