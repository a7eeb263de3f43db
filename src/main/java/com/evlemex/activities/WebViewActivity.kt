package com.evlemex.activities

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Placeholder for the web cabinet screen until the web cabinet issue brings the real one in
 * (src/pending/java/com/evlemex/activities/WebViewActivity.kt). It only shows an empty WebView.
 */
class WebViewActivity : AppCompatActivity() {
    lateinit var mWebView: WebView
    @JvmField
    var depositFlowActive = false
    @JvmField
    var redirectHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWebView = WebView(this)
        setContentView(mWebView)
    }

    fun loadCabinetPage() {}
}
