/*
 * Carries a progress number that defaults to 5 and an optional image string that starts as null.
 */
package com.caltabex.welnodor.model

data class ResultEmptyResponse (
    var progress: Int = 5,
    var image: String? = null
)
