package com.evlemex.core_network.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields are nullable, so either key may be missing or null.
 */
@JsonClass(generateAdapter = true)
data class PasswordResetSuccessDto(
    @Json(name = "code") val code: Int?,
    @Json(name = "message") val message: String?
)
