package app.analytics

import app.tracking.DomainTracker
import localization.LocalizationState
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlemex.App

object AnalyticsTracker {
    var bundleUnavailable: Boolean = false
    var lastDeeplinkOpenTime: Long? = null
    var userId: String? = null

    /**
     * App Instance ID. "0" while it is not known yet.
     */
    var appInstanceId: String = "0"

    /** GA Session ID, null while it is not known yet. */
    var gaSessionId: String? = null

    var isInitialized: Boolean = false
    var lastSentInstanceId: String? = null
    var lastSentSessionId: String? = null

    fun logEvent(eventName: String, source: String?, startSession: Boolean?) {
        // Prepare bundle
        val bundle = DeepLinkBundleStore.bundle?.also { original ->
            original.toString()
        } ?: Bundle()

        // Work on a copy of the bundle; with extra parameters it is built key by key
        val finalBundle = if (startSession != null || source != null) {
            val newBundle = Bundle()
            // Copy old bundle contents
            for (key in bundle.keySet()) {
                // Bundle.getString returns null for values that are not Strings, so only String
                // values keep their content in the copy.
                newBundle.putString(key, bundle.getString(key))
            }
            // The name is matched ignoring case, so "Deferred_DL_Screen_Open" also gets the
            // source.
            if (source != null && eventName.equals("deferred_dl_screen_open", ignoreCase = true)) {
                newBundle.putString("deferred_dl_screen_source", source)
            }
            newBundle
        } else {
            // A copy, so the stored deep-link bundle does not take this event's parameters.
            Bundle(bundle)
        }


        if (eventName == "deeplink_open") {
            // This timestamp is what logDeeplinkOpenComplete checks against its one-minute window.
            lastDeeplinkOpenTime = System.currentTimeMillis()
            finalBundle.putLong("deeplink_open_ts", lastDeeplinkOpenTime!!)
        }
        // Add platform param for bundle
        finalBundle.putString("platform", "3")

        FirebaseAnalytics.getInstance(App.Prefs.getContext()).logEvent("test_dev4911", finalBundle)

        // Sends the event on the main thread after a delay
        val handler = Handler(Looper.getMainLooper())
        // The counter starts at 0 and is shared with the runnable across its reposts. 500 ms is
        // only the first delay.
        val attempts = intArrayOf(0)
        handler.postDelayed(DelayedEventRunnable(attempts, finalBundle, handler, eventName), 500L)

    }

    fun logDeeplinkOpenComplete() {
        // Only a deeplink opened within the last minute counts
        val deeplinkTimestamp = if (lastDeeplinkOpenTime != null &&
            (System.currentTimeMillis() - lastDeeplinkOpenTime!! < 60000)
        ) {
            lastDeeplinkOpenTime
        } else null

        if (deeplinkTimestamp != null) {
            // Cleared before sending, so one deeplink_open leads to at most one completion event.
            lastDeeplinkOpenTime = null
            val bundle = Bundle()
            bundle.putLong("deeplink_open_ts", deeplinkTimestamp)
            bundle.putString("deeplink_opened_url", "app_native_login")
            bundle.putString("platform", "3")
            FirebaseAnalytics.getInstance(App.Prefs.getContext())
                .logEvent("deeplink_open_complete", bundle)
        }
    }

    fun logScreenView(screenClass: String) {
        val bundle = Bundle()

        // Platform
        bundle.putString("platform", "3")

        //Screen class
        bundle.putString("screen_class", screenClass)

        // Domain
        val domainBundle = DomainTracker.buildDomainBundle()
        if (domainBundle != null) {
            for (key in domainBundle.keySet()) {
                bundle.putString(key, domainBundle.getString(key))
            }
        } else {
            // The screen view is still logged, just without domain keys. The flag records that
            // they were missing.
            bundleUnavailable = true
        }

        // Language
        bundle.putString("lang", LocalizationState.currentLanguage())

        // App version
        bundle.putString("app_ver", "1.426")

        // AF_ID
        bundle.putString("af_id", AppsFlyerLib.getInstance().getAppsFlyerUID(App.Prefs.getContext()))

        // Log
        FirebaseAnalytics.getInstance(App.Prefs.getContext()).logEvent("screen_view", bundle)
    }

    /**
     * Sends the app instance id and GA session id to AppsFlyer.
     */
    fun updateAppsFlyerSessionData() {
        // nothing changed since the last full update
        if (appInstanceId == lastSentInstanceId && gaSessionId == lastSentSessionId) {
            return
        }

        when {
            // "0" marks an unknown instance id, so only a real id reaches AppsFlyer.
            appInstanceId != "0" && gaSessionId != null -> {
                AppsFlyerLib.getInstance().setAdditionalData(
                    hashMapOf<String, Any>(
                        "app_instance_id" to appInstanceId,
                        "ga_session_id" to gaSessionId!!
                    )
                )
                lastSentInstanceId = appInstanceId
                lastSentSessionId = gaSessionId
            }

            appInstanceId != "0" -> {
                AppsFlyerLib.getInstance().setAdditionalData(
                    hashMapOf<String, Any>("app_instance_id" to appInstanceId)
                )
            }

            gaSessionId != null -> {
                AppsFlyerLib.getInstance().setAdditionalData(
                    hashMapOf<String, Any>("ga_session_id" to gaSessionId!!)
                )
            }

            else -> {
            }
        }
    }
}
