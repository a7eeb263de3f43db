/*
 * Holds the nullable code, message and region of a geo success JSON object.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeoSuccessDto(
    @Json(name = "code")
    val code: Int?,
    @Json(name = "message")
    val message: String?,
    @Json(name = "region")
    val region: String?,
) {
    /**
     * Null fields print as the text null; for example, a missing region gives "region=null".
     */
    override fun toString(): String = buildString {
        append("GeoSuccessDto(")
        append("code=").append(code)
        append(", message=").append(message)
        append(", region=").append(region)
        append(")")
    }
}
