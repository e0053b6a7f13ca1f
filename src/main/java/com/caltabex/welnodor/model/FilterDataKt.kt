/*
 * Builds a JSON string from a FilterData in two shapes with Gson; the payload shape also adds
 * issue and expiry times.
 */
package com.caltabex.welnodor.model

import java.util.Calendar

import com.google.gson.Gson

fun FilterData.convertDataToJson(): String {
    val json = Gson()
    // faceDetect 3 with prompt "cat" gives "3 people, cat"; 0 keeps the prompt as is.
    val newPrompt = when (this.faceDetect) {
        0 -> prompt
        1 -> "1 person, $prompt"
        else -> "$faceDetect people, $prompt"
    }
    return json.toJson(
        AIArtRequestData(
            newPrompt,
            this.negativePrompt,
            this.modelName,
            this.seed,
            this.strength
        )
    )
}

fun FilterData.convertDataToPayload(): String {
    val json = Gson()
    // At 1000 s this gives iat 910 and exp 1090, a window of 90 s either side of now.
    val timestamp = Calendar.getInstance().timeInMillis / 1000 - 90
    val newPrompt = when (this.faceDetect) {
        0 -> prompt
        1 -> "1 person, $prompt"
        else -> "$faceDetect people, $prompt"
    }

    return json.toJson(
        Payload(
            prompt = newPrompt,
            negativePrompt = this.negativePrompt,
            theme = this.modelName,
            seed = this.seed,
            denoisingStrength = this.strength,
            exp = timestamp + 180,
            iat = timestamp
        )
    )
}
