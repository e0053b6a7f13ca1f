/*
 * Builds a string from a FilterData in two shapes by passing a data object to e on a new l_2; the
 * payload shape also adds issue and expiry times.
 */
package com.caltabex.welnodor.model

import java.util.Calendar

import xf.l_2

fun FilterData.convertDataToJson(): String {
    val json = l_2()
    // faceDetect 3 with prompt "cat" gives "3 people, cat"; 0 keeps the prompt as is.
    val newPrompt = when (this.faceDetect) {
        0 -> prompt
        1 -> "1 person, $prompt"
        else -> "$faceDetect people, $prompt"
    }
    return json.e(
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
    val json = l_2()
    // At 1000 s this gives iat 910 and exp 1090, a window of 90 s either side of now.
    val timestamp = Calendar.getInstance().timeInMillis / 1000 - 90
    val newPrompt = when (this.faceDetect) {
        0 -> prompt
        1 -> "1 person, $prompt"
        else -> "$faceDetect people, $prompt"
    }

    return json.e(
        Payload(
            prompt = newPrompt,
            negative = this.negativePrompt,
            model = this.modelName,
            seed = this.seed,
            cfg = this.strength,
            exp = timestamp + 180,
            iat = timestamp
        )
    )
}
