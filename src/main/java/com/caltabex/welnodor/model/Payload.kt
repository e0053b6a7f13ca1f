/*
 * Holds prompt, seed, strength and time values, each tagged through SerializedName with the
 * snake_case key it maps to.
 */
package com.caltabex.welnodor.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field has a default, so Payload() alone is a complete instance.
 */
data class Payload(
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
    var version: Int = 2,
    @SerializedName("iat")
    var iat: Long = 0L,
    @SerializedName("exp")
    var exp: Long = 0L
) : Serializable
