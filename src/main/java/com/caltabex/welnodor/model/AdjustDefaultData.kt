/*
 * Nine image-adjustment levels tied to one galleryId, all zero by default; Serializable, so the
 * set can travel in an Intent or Bundle.
 */
package com.caltabex.welnodor.model

import java.io.Serializable

data class AdjustDefaultData(
    val galleryId: String = "",
    var exposure: Int = 0,
    var contrast: Int = 0,
    var saturation: Int = 0,
    var shadow: Int = 0,
    var warmth: Int = 0,
    var tint: Int = 0,
    var brightness: Int = 0,
    var sharpen: Int = 0,
    var highlight: Int = 0
) : Serializable
