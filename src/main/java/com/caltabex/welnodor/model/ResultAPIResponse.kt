/*
 * Binds request id and target server to hyphenated names through JsonFieldName on the backing
 * fields.
 */
package com.caltabex.welnodor.model

import json.JsonFieldName

data class ResultAPIResponse (
    @field:JsonFieldName("request-id")
    var requestId: String = "",
    @field:JsonFieldName("target-server")
    var targetServer: Int,
)
