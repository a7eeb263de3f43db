/*
 * Holds a login success reply with all fields nullable; the JSON keys cuid and google2fa map to
 * customerUserId and googleTwoFa.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginSuccessDto(
        @Json(name = "code") val code: Int?,
        @Json(name = "message") val message: String?,
        @Json(name = "token") val token: String?,
        @Json(name = "cuid") val customerUserId: String?,
        @Json(name = "google2fa") val googleTwoFa: Boolean?
)
