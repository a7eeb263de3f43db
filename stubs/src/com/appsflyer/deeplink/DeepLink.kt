// Part of the AppsFlyer stand-in (an outside SDK that cannot be had here): the unified deep-link
// callback and the link it delivers.
package com.appsflyer.deeplink

fun interface DeepLinkListener {
    fun onDeepLinking(deepLinkResult: DeepLinkResult)
}

/** A resolved link: its deep_link_value and other parameters. */
class DeepLink(private val values: Map<String, String>) {
    val deepLinkValue: String? get() = values["deep_link_value"]

    fun getStringValue(key: String): String? = values[key]
}

class DeepLinkResult(val deepLink: DeepLink?, val error: Error?) {
    enum class Status { FOUND, NOT_FOUND, ERROR }

    enum class Error { TIMEOUT, NETWORK, HTTP_STATUS_CODE, UNEXPECTED }

    val status: Status
        get() = when {
            error != null -> Status.ERROR
            deepLink != null -> Status.FOUND
            else -> Status.NOT_FOUND
        }
}
