/*
 * kind does not change the behaviour. Both kinds send the same plain VIEW intent, started from the
 * activity, so no NEW_TASK flag is needed.
 */
package app.main

import android.content.Intent
import android.net.Uri
import com.evlemex.activities.WebViewActivity

/**
 * Opens a link the cabinet must not show itself in the app that handles it (kind 0: messengers
 * and social networks, kind 1: Facebook); nothing happens when no app can open it.
 */
class UrlRedirectTask(val kind: Int, val activity: WebViewActivity, val url: String) : Runnable {
    override fun run() {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
        }
    }
}
