// Stand-in for the Customer.io SDK (an outside service that cannot be had here): records the
// identified user, the registered device token and the tracked push metrics.
package io.customer.sdk

import io.customer.sdk.data.request.MetricEvent

class CustomerIO private constructor() {
    data class Metric(val deliveryId: String, val event: MetricEvent, val deviceToken: String)

    var identifiedUser: String? = null
        private set
    var deviceToken: String? = null
        private set
    /**
     * Only in this stub; the real SDK sends metrics to its servers and keeps no readable list of
     * them.
     */
    val metrics = mutableListOf<Metric>()

    fun identify(identifier: String) { identifiedUser = identifier }

    fun registerDeviceToken(token: String) { deviceToken = token }

    fun trackMetric(deliveryID: String, event: MetricEvent, deviceToken: String) {
        metrics.add(Metric(deliveryID, event, deviceToken))
    }

    companion object {
        private val instance = CustomerIO()

        @JvmStatic
        fun instance(): CustomerIO = instance
    }
}
