// Stand-in for the AppsFlyer attribution SDK (an outside service that cannot be had here):
// keeps the device's AppsFlyer id, the customer user id and the additional data in memory, and
// hands a resolved deep link to the subscribed listener.
package com.appsflyer

import android.content.Context
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import java.util.UUID

class AppsFlyerLib private constructor() {
    /**
     * A new id on each process start; the real SDK keeps its AppsFlyer id across launches.
     */
    private val uid = "${System.currentTimeMillis()}-${UUID.randomUUID().toString().take(8)}"
    var customerUserId: String? = null
        private set
    val additionalData = mutableMapOf<String, Any>()

    fun getAppsFlyerUID(context: Context): String? = uid

    fun setCustomerUserId(id: String?) { customerUserId = id }

    fun setAdditionalData(data: Map<String, Any>) { additionalData.putAll(data) }

    var deepLinkListener: DeepLinkListener? = null
        private set

    fun subscribeForDeepLink(listener: DeepLinkListener) { deepLinkListener = listener }

    /** What the SDK does once its servers resolve the link the app was opened or installed from. */
    fun deliverDeepLink(result: DeepLinkResult) { deepLinkListener?.onDeepLinking(result) }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
