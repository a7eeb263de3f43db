/*
 * Builds the string anew on each call from the platform default and a string resource, joined by
 * one space.
 */
package app.useragent

import android.content.Context
import android.webkit.WebSettings
import com.evlemex.R

object UserAgentBuilder {
    /** The WebView's own user agent with the app's marker, so the site knows the app. */
    @JvmStatic
    fun build(context: Context): String =
        WebSettings.getDefaultUserAgent(context) + " " + context.getString(R.string.wv_user_agent)
}
