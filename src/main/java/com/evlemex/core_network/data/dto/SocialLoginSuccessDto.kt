package com.evlemex.core_network.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * DTO for handling success responses from Social Login API.
 *
 * 社交登录接口成功响应 DTO.
 */
@JsonClass(generateAdapter = true)
data class SocialLoginSuccessDto(
    @Json(name = "code") val code: Int?,
    @Json(name = "message") val message: String?,
    @Json(name = "token") val token: String?,
    @Json(name = "cuid") val customerUserId: String?,
    @Json(name = "is_register") val isRegister: Boolean?,
    @Json(name = "requires_2fa") val requiredTwoFactor: Boolean?,
    @Json(name = "google_2fa_token") val googleTwoFactorToken: String?
)
