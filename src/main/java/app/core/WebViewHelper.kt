/*
 * Both fields start null and are plain mutable references, so readers must check for null.
 */
package app.core

import android.app.Activity
import android.webkit.WebView

/** The AdvancedWebView's listener: the screen it lives in and the WebView itself. */
class WebViewHelper {
    var activity: Activity? = null
    var webView: WebView? = null
}
