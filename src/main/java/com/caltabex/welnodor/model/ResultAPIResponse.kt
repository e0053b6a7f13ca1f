/*
 * Binds request id and target server to hyphenated names through SerializedName on the backing
 * fields.
 */
package com.caltabex.welnodor.model

import com.google.gson.annotations.SerializedName

data class ResultAPIResponse (
    @field:SerializedName("request-id")
    var requestId: String = "",
    @field:SerializedName("target-server")
    var targetServer: Int,
)
