/*
 * Holds a password reset error reply as a nullable code and message.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PasswordResetErrorDto(
    @Json(name = "code") val code: Int?,
    @Json(name = "message") val message: String?
)
