package com.evlemex.core_network.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * DTO for handling error responses from Social Login API.
 *
 * 社交登录接口错误响应 DTO.
 */
@JsonClass(generateAdapter = true)
data class SocialLoginErrorDto(
    @Json(name = "code") val code: Int?,
    @Json(name = "message") val message: String?
)
