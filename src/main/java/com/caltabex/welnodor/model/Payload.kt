/*
 * Holds prompt, seed, strength and time values, each tagged through JsonFieldName with the
 * snake_case key it maps to.
 */
package com.caltabex.welnodor.model

import json.JsonFieldName
import java.io.Serializable

/**
 * Every field has a default, so Payload() alone is a complete instance.
 */
data class Payload(
    @JsonFieldName("prompt")
    var prompt: String = "",
    @JsonFieldName("negative_prompt")
    var negativePrompt: String = "",
    @JsonFieldName("theme")
    var theme: String = "default",
    @JsonFieldName("seed")
    var seed: Long = 222,
    @JsonFieldName("denoising_strength")
    var denoisingStrength: Float = 0f,
    @JsonFieldName("version")
    var version: Int = 2,
    @JsonFieldName("iat")
    var iat: Long = 0L,
    @JsonFieldName("exp")
    var exp: Long = 0L
) : Serializable
