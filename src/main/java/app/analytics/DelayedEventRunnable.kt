/*
 * Reposts itself on the given Handler. attempts is a one-element array, so the retry count
 * survives across reposts of the same instance and stays visible to whoever passed it in.
 */
package app.analytics

import android.os.Bundle
import android.os.Handler
import com.evlemex.App
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs an event once the analytics ids are known: while the app instance id is still "0" it
 * reposts itself every 500 ms, at most 10 times, then logs anyway.
 */
class DelayedEventRunnable(
    val attempts: IntArray,
    val bundle: Bundle,
    val handler: Handler,
    val eventName: String
) : Runnable {
    override fun run() {
        if (AnalyticsTracker.appInstanceId == "0" && attempts[0] < 10) {
            attempts[0]++
            handler.postDelayed(this, 500L)
            return
        }
        FirebaseAnalytics.getInstance(App.Prefs.getContext()).logEvent(eventName, bundle)
    }
}
