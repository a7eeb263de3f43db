package auth.sociallogin

import android.os.Bundle
import app.analytics.AnalyticsTracker
import app.data.AccountType
import app.data.DataStore
import app.errors.ServerError
import app.result.LoginError
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlemex.App

/**
 * WebviewFallbackHandler checks if an error should trigger a webview fallback.
 * It sends a Firebase analytics event and stores a forced webview state if needed.
 */
class WebviewFallbackHandler(
    private val account: DataStore
) {

    /**
     * Determines if an error should force a webview fallback.
     * Logs an analytics event and stores the forced webview state.
     * @param error The login error to check
     * @return whether the forced webview state was stored for an unknown error, false otherwise
     */
    suspend fun forceWebviewIfUnknown(error: LoginError): Boolean {
        // Only exactly UNKNOWN qualifies. Every other error returns false without logging or
        // storing.
        if (error == ServerError.GenericError.UNKNOWN) {
            val event = Bundle().apply {
                putString("app_instance_id", AnalyticsTracker.appInstanceId)
                putString("platform", 3.toString())
            }

            // The event is sent before the state is stored, so it is logged even if storing
            // throws.
            FirebaseAnalytics.getInstance(App.appContext()).logEvent("test_force_webview", event)

            return account.saveAccount("Pocket Option", "", AccountType.FORCE_WEBVIEW) == true
        }
        return false
    }
}
