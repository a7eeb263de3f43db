/*
 * Holds the nullable code and message read from an analytics success JSON object.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyticsSuccessDto(
    @Json(name = "code")
    val code: Int?,
    @Json(name = "message")
    val message: String?,
)
