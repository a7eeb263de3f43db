package app.tracking

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Login events and the tracking parameters sent with the app's requests. */
class AnalyticsTracker(private val context: Context) {
    fun getHeaders(): Map<String, String> = emptyMap()

    fun logLoginEvent(loginType: String, method: String) {
        FirebaseAnalytics.getInstance(context).logEvent(method, Bundle().apply { putString("method", loginType) })
    }
}
