/*
 * Holds the settings for one image request; every field has a default, so FilterData() alone gives
 * a 512 by 512, 20-step request at strength 0.5, upscaled by 2.
 */
package com.caltabex.welnodor.model

import com.google.gson.annotations.SerializedName

/**
 * Implements java.io.Serializable, so every field type here must stay serializable too.
 */
data class FilterData(
    var prompt: String = "",
    @SerializedName("negative_prompt") var negativePrompt: String = "",
    var strength: Float = 0.5F,
    var scale: Int = 7,
    @SerializedName("num_inference_steps") var numInferenceSteps: Int = 20,
    var width: Int = 512,
    var height: Int = 512,
    var seed: Long = 1L,
    var scheduler: String = "euler_a",
    @SerializedName("hide_nsfw") var hideNsfw: Boolean = true,
    @SerializedName("model_name") var modelName: String = "",
    @SerializedName("should_activate_token") var shouldActivateToken: Boolean = true,
    //upscale
    var upscale: Boolean = true,
    @SerializedName("upscale_ratio") var upscaleRatio: Int = 2,
    var gender: String = "default",
    var folder: String = "",
    val faceDetect: Int = 0
) : java.io.Serializable
