package app.main

import com.evlemex.activities.WebViewActivity
import core.ApiConfig
import core.StringUtils
import app.analytics.DeepLinkStore
import nornelix.ByteShiftKt
import localization.LocalizationState
import transport.StringUtils as TransportStringUtils

/**
 * Mode 0 loads the cabinet page and mode 1 the login page. Any other value stops the current load.
 */
class WebViewTask(activity: WebViewActivity, i: Int) : Runnable {
    @JvmField
    val activity: WebViewActivity
    @JvmField
    val mode: Int

    init {
        this.mode = i
        this.activity = activity
    }

    override fun run() {
        val webViewActivity = this.activity
        if (this.mode == 0) {
            val sessionStartMillis = WebViewActivity.sessionStartMillis
            val language = LocalizationState.languageCode()
            // The path is the base URL, the language code and "/cabinet", e.g. ending
            // "/en/cabinet" for "en".
            var apiBaseUrl = TransportStringUtils.join(ByteShiftKt.decode(ApiConfig.WEB_URL), "/", language, "/cabinet")
            val url = DeepLinkStore.link
            if (url != null && (url.contains("deposit", false) || url.contains(
                    "applink.example",
                    false
                ) || url.contains("openlink.example", false))
            ) {
                // The stored link is cleared so that the deposit step opens only once per link.
                webViewActivity.depositFlowActive = true
                DeepLinkStore.link = null
                apiBaseUrl = StringUtils.concat(apiBaseUrl, "/deposit-step-1")
            }
            webViewActivity.mWebView.loadUrl(webViewActivity.analytics.decorateUrl(apiBaseUrl))
        } else if (this.mode != 1) {
            webViewActivity.mWebView.stopLoading()
        } else {
            val sessionStartMillis2 = WebViewActivity.sessionStartMillis
            webViewActivity.loadLoginPage()
        }
    }
}
