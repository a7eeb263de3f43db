/*
 * getHeaders turns a null parameter map into an empty one, and decorateUrl passes straight to the
 * repository. logLoginEvent logs eventName with a single "method" string, for example "google".
 */
package app.tracking

import android.content.Context
import android.os.Bundle
import app.analytics.contract.AttributionRepository
import com.google.firebase.analytics.FirebaseAnalytics

/** Login events, and the tracking parameters (AttributionRepository's) sent with auth requests. */
class AnalyticsTracker(private val context: Context, private val attribution: AttributionRepository) {
    fun getHeaders(): Map<String, String> = attribution.getTrackingParams() ?: emptyMap()

    fun decorateUrl(url: String): String = attribution.appendTrackingParams(url)

    fun logLoginEvent(method: String, eventName: String) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, Bundle().apply { putString("method", method) })
    }
}
