/*
 * Holds a process-wide Play-services flag and a helper that opens URLs through an ACTION_VIEW
 * intent.
 */
package app.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object IntentLauncher {
    /** Whether Play services are available, once checked (CommandBridge's showRateApp). */
    @JvmStatic
    var playServicesAvailable: Boolean? = null

    /** Opens [url] in the app that handles it; false when none can. */
    @JvmStatic
    fun launch(activity: Activity, url: String): Boolean = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (_: Exception) {
        false
    }
}
