/*
 * Opens URLs outside the app through ACTION_VIEW intents and swallows the exception when no app
 * can handle them. openMarketLink tries the store app first and falls back to openInBrowser with
 * the same URL.
 */
package analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens pages outside the app. */
object Analytics {
    @JvmStatic
    fun openInBrowser(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
            // no browser installed
        }
    }

    @JvmStatic
    fun openUrl(context: Context, url: String) {
        try {
            // A Context that is not an Activity has no task to start into, so
            // FLAG_ACTIVITY_NEW_TASK is added; without it startActivity throws, and the catch
            // below would hide that.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: Exception) {
            // no browser installed
        }
    }

    /** Opens a Play Store link in the store app, else in the browser. */
    @JvmStatic
    fun openMarketLink(activity: Activity, url: String) {
        val id = Uri.parse(url).getQueryParameter("id")
        val market = if (id != null) Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")) else null
        try {
            activity.startActivity(market ?: Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
            openInBrowser(activity, url)
        }
    }
}
