package app.main

import com.evlemex.activities.WebViewActivity

/**
 * Mode 1 loads the login page. Any other value stops the current load.
 */
class WebViewTask(activity: WebViewActivity, mode: Int) : Runnable {
    @JvmField
    val activity: WebViewActivity
    @JvmField
    val mode: Int

    init {
        this.mode = mode
        this.activity = activity
    }

    override fun run() {
        val webViewActivity = this.activity
        if (this.mode != 1) {
            webViewActivity.mWebView.stopLoading()
        } else {
            webViewActivity.loadLoginPage()
        }
    }
}
