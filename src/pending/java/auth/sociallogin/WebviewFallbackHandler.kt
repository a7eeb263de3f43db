package auth.sociallogin

import android.os.Bundle
import app.analytics.AnalyticsIdentity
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
     * @return the result of storing the forced webview state for an unknown error, false otherwise
     */
    suspend fun forceWebviewIfUnknown(error: LoginError): Any? {
        // Only exactly UNKNOWN qualifies. Every other error returns false without logging or
        // storing.
        if (error == ServerError.GenericError.UNKNOWN) {
            val event = Bundle().apply {
                putString("app_instance_id", AnalyticsIdentity.appInstanceId)
                putString("platform", 3.toString())
            }

            // The event is sent before the state is stored, so it is logged even if storing
            // throws.
            FirebaseAnalytics.getInstance(App.appContext()).a(event, "test_force_webview")

            // The result of matches is returned as-is, hence the Any? return type.
            return account.matches("Pocket Option", "", AccountType.FORCE_WEBVIEW)
        }
        return false
    }
}
