/*
 * Serializable request body holding prompt text, output size, seed, model, sampling settings and
 * upscale flags, each serialized under its SerializedName key rather than its property name.
 */
package com.caltabex.welnodor.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Two keys differ from their property names: step is sent as num_inference_steps, and
 * shouldActiveToken is sent as should_activate_token.
 */
data class AIArtRequestDataNew(
    @SerializedName("prompt")
    var prompt: String = "",
    @SerializedName("negative_prompt")
    var negativePrompt: String = "",
    @SerializedName("scale")
    var scale: Int = 7,
    @SerializedName("num_inference_steps")
    var step: Int = 20,
    @SerializedName("width")
    var width: Int = 512,
    @SerializedName("height")
    var height: Int = 512,
    @SerializedName("seed")
    var seed: Long = 222,
    @SerializedName("model_name")
    var modelName: String = "",
    @SerializedName("should_activate_token")
    var shouldActiveToken: Boolean = true,
    @SerializedName("strength")
    var strength: Float = 0.5f,
    @SerializedName("scheduler")
    var scheduler: String = "euler_a",
    @SerializedName("upscale")
    var upscale: Boolean = true,
    @SerializedName("hide_nsfw")
    var hideNsfw: Boolean = true,
    @SerializedName("upscale_ratio")
    var upscaleRatio: Int = 2,
) : Serializable
