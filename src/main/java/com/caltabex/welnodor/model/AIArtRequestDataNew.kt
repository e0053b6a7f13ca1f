/*
 * Serializable request body holding prompt text, output size, seed, model, sampling settings and
 * upscale flags, each serialized under its JsonFieldName key rather than its property name.
 */
package com.caltabex.welnodor.model

import java.io.Serializable
import json.JsonFieldName

/**
 * Two keys differ from their property names: step is sent as num_inference_steps, and
 * shouldActiveToken is sent as should_activate_token.
 */
data class AIArtRequestDataNew(
    @JsonFieldName("prompt")
    var prompt: String = "",
    @JsonFieldName("negative_prompt")
    var negativePrompt: String = "",
    @JsonFieldName("scale")
    var scale: Int = 7,
    @JsonFieldName("num_inference_steps")
    var step: Int = 20,
    @JsonFieldName("width")
    var width: Int = 512,
    @JsonFieldName("height")
    var height: Int = 512,
    @JsonFieldName("seed")
    var seed: Long = 222,
    @JsonFieldName("model_name")
    var modelName: String = "",
    @JsonFieldName("should_activate_token")
    var shouldActiveToken: Boolean = true,
    @JsonFieldName("strength")
    var strength: Float = 0.5f,
    @JsonFieldName("scheduler")
    var scheduler: String = "euler_a",
    @JsonFieldName("upscale")
    var upscale: Boolean = true,
    @JsonFieldName("hide_nsfw")
    var hideNsfw: Boolean = true,
    @JsonFieldName("upscale_ratio")
    var upscaleRatio: Int = 2,
) : Serializable
