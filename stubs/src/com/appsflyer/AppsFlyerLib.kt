// Stand-in for the AppsFlyer attribution SDK (an outside service that cannot be had here):
// keeps the device's AppsFlyer id, the customer user id and the additional data in memory.
package com.appsflyer

import android.content.Context
import java.util.UUID

class AppsFlyerLib private constructor() {
    private val uid = "${System.currentTimeMillis()}-${UUID.randomUUID().toString().take(8)}"
    var customerUserId: String? = null
        private set
    val additionalData = mutableMapOf<String, Any>()

    fun getAppsFlyerUID(context: Context): String? = uid

    fun setCustomerUserId(id: String?) { customerUserId = id }

    fun setAdditionalData(data: Map<String, Any>) { additionalData.putAll(data) }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
