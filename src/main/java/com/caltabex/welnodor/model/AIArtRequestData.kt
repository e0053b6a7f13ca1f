/*
 * Serializable request body whose properties are written under the snake_case keys given in
 * SerializedName; the defaults fill any field the caller leaves unset.
 */
package com.caltabex.welnodor.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class AIArtRequestData(
    @SerializedName("prompt")
    var prompt: String = "",
    @SerializedName("negative_prompt")
    var negativePrompt: String = "",
    @SerializedName("theme")
    var theme: String = "default",
    @SerializedName("seed")
    var seed: Long = 222,
    @SerializedName("denoising_strength")
    var denoisingStrength: Float = 0f,
    @SerializedName("version")
    var version: Int = 2
) : Serializable
