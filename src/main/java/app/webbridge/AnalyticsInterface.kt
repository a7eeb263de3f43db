/*
 * Exposes analytics calls to page scripts in a WebView. logEvent turns a JSON parameter string
 * into a Bundle, merges in login-state fields and, for screen_view events, adds deeplink and
 * load-time stamps before forwarding to Firebase Analytics. The deeplink time in AnalyticsTracker
 * and the session start in WebViewActivity are shared static values that a screen_view reads and
 * then clears, so each is reported once.
 */
package app.webbridge

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlemex.App
import com.evlemex.activities.WebViewActivity
import app.identity.CookieLoginState
import org.json.JSONException
import org.json.JSONObject

class AnalyticsInterface(context: WebViewActivity) {
    val analytics: FirebaseAnalytics

    init {
        analytics = FirebaseAnalytics.getInstance(context)
    }

    @JavascriptInterface
    fun logEvent(name: String, jsonParams: String?) {
        var eventData: Bundle? = Bundle()
        // Null or empty parameters give an empty Bundle with no parse attempt.
        if (TextUtils.isEmpty(jsonParams)) {
            eventData = Bundle()
        } else {
            try {
                val jsonObject = JSONObject(jsonParams)
                val it: MutableIterator<*> = jsonObject.keys()
                while (it.hasNext()) {
                    val key = it.next() as String
                    val value: Any = jsonObject.get(key)
                    // Only String, Int and Double values are kept; a Boolean or nested object is
                    // logged as a warning and skipped, while the other keys still go through.
                    when (value) {
                        is String -> {
                            eventData!!.putString(key, value)
                        }
                        is Int -> {
                            eventData!!.putInt(key, value)
                        }
                        is Double -> {
                            eventData!!.putDouble(key, value)
                        }
                        else -> {
                            Log.w(
                                "AnalyticsWebInterface",
                                "Value for key $key not one of [String, Integer, Double]"
                            )
                        }
                    }
                }
            } catch (e: JSONException) {
                Log.w(
                    "AnalyticsWebInterface",
                    "Failed to parse JSON, returning empty Bundle.",
                    e
                )
                // Keys added before the parse failure are dropped, so the event carries no page
                // parameters.
                eventData = Bundle()
            }
        }
        val cookieLoginState = CookieLoginState.asBundle()
        if (cookieLoginState != null) {
            // Login-state entries are copied after the page parameters, so a key present in both
            // ends up with the login-state value.
            val it = cookieLoginState.keySet().iterator()
            while (it.hasNext()) {
                val key = it.next()
                eventData!!.putString(key, cookieLoginState.getString(key))
            }
        }
        val isScreenView = "screen_view" == name
        if (isScreenView) {
            // A deeplink counts only if it opened less than 60,000 ms ago: 45,000 ms before this
            // screen_view qualifies, but 75,000 ms does not, and the stored time is then left in
            // place.
            val cutoff = if (AnalyticsTracker.lastDeeplinkOpenTime != null
                && System.currentTimeMillis() - AnalyticsTracker.lastDeeplinkOpenTime!! < 60_000L
            ) {
                AnalyticsTracker.lastDeeplinkOpenTime!!
            } else {
                null
            }
            if (cutoff != null) {
                eventData!!.putLong("deeplink_open_ts", cutoff)
                // Cleared so only the first qualifying screen_view reports the deeplink and logs
                // deeplink_open_complete.
                AnalyticsTracker.lastDeeplinkOpenTime = null
                val deeplinkLogBundle = Bundle()
                deeplinkLogBundle.putLong("deeplink_open_ts", cutoff)
                // The URL is taken from the page's screen_class parameter, so it is null when the
                // page sent none.
                deeplinkLogBundle.putString(
                    "deeplink_opened_url", eventData.getString("screen_class")
                )
                analytics.logEvent("deeplink_open_complete", deeplinkLogBundle)
            }

            // Measured from session start to the first screen_view and then cleared, so later
            // screen views carry no screen_load_time.
            WebViewActivity.sessionStartMillis?.let { start ->
                eventData!!.putLong("screen_load_time", System.currentTimeMillis() - start)
                WebViewActivity.sessionStartMillis = null
            }
        }

        // If the web app sent a user_id, pass it on to the measurement client
        val userId = eventData!!.getString("user_id")
        // user_id may come from the page JSON or from login state; a null or empty value leaves
        // the current user id unchanged.
        if (!userId.isNullOrEmpty()) {
            analytics.setUserId(userId)
        }

        analytics.logEvent(name, eventData)
    }

    @JavascriptInterface
    fun setUserProperty(name: String, value: String) {
        analytics.setUserProperty(name, value)
    }

    @JavascriptInterface
    fun getFirebaseSessionId(): String {
        // Returns "0" while no session id is known.
        return AnalyticsTracker.gaSessionId ?: "0"
    }

    @JavascriptInterface
    fun getAppInstanceId(): String {
        return AnalyticsTracker.appInstanceId
    }

    @JavascriptInterface
    fun getAppsFlyerId(): String {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(App.Prefs.getAppContext()) ?: ""
    }

    @JavascriptInterface
    fun getVersionName(): String {
        return "1.426"
    }
}
