/*
 * Holds an install-event success reply; each field is nullable, so a key absent from the JSON
 * stays null.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstallEventSuccessDto(
        @Json(name = "code") val code: Int?,
        @Json(name = "message") val message: String?,
        @Json(name = "start_appsflyer") val startAppsflyer: Boolean?
)
