/*
 * Holds the settings for one image request; every field has a default, so FilterData() alone gives
 * a 512 by 512, 20-step request at strength 0.5, upscaled by 2.
 */
package com.caltabex.welnodor.model

import yf.b_2

/**
 * Implements java.io.Serializable, so every field type here must stay serializable too.
 */
data class FilterData(
    var prompt: String = "",
    @b_2("negative_prompt") var negativePrompt: String = "",
    var strength: Float = 0.5F,
    var scale: Int = 7,
    @b_2("num_inference_steps") var numInferenceSteps: Int = 20,
    var width: Int = 512,
    var height: Int = 512,
    var seed: Long = 1L,
    var scheduler: String = "euler_a",
    @b_2("hide_nsfw") var hideNsfw: Boolean = true,
    @b_2("model_name") var modelName: String = "",
    @b_2("should_activate_token") var shouldActivateToken: Boolean = true,
    //upscale
    var upscale: Boolean = true,
    @b_2("upscale_ratio") var upscaleRatio: Int = 2,
    var gender: String = "default",
    var folder: String = "",
    val faceDetect: Int = 0
) : java.io.Serializable
