/*
 * buildDomainBundle decodes ApiConfig.WEB_URL on each call and returns a Bundle holding only its
 * host, or null when no host can be read. logUserId sets the analytics user id; fromWeb does not
 * change what it does.
 */
package app.tracking

import android.net.Uri
import android.os.Bundle
import app.core.ApiConfig
import com.evlemex.App
import com.google.firebase.analytics.FirebaseAnalytics
import nornelix.decodeShiftedBytes

/** The site domain the app works with, added to screen views; and the user id for analytics. */
object DomainTracker {
    fun buildDomainBundle(): Bundle? {
        val host = runCatching { Uri.parse(ApiConfig.WEB_URL.decodeShiftedBytes()).host }.getOrNull() ?: return null
        return Bundle().apply { putString("domain", host) }
    }

    fun logUserId(id: String, fromWeb: Boolean) {
        FirebaseAnalytics.getInstance(App.Prefs.getContext()).setUserId(id)
    }
}
