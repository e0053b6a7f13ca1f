/*
 * Serializable request body whose properties are written under the snake_case keys given in
 * JsonFieldName; the defaults fill any field the caller leaves unset.
 */
package com.caltabex.welnodor.model

import java.io.Serializable
import json.JsonFieldName

data class AIArtRequestData(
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
    var version: Int = 2
) : Serializable
