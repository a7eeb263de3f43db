/*
 * Extends WebView with public fields that the hosting screen and helpers set for file uploads,
 * plus a cookie switch and a single download slot. A DownloadHandler is attached in init, and
 * handlePermissionsResult later picks up the download held in pendingDownload.
 */
package com.evlemex.customViews

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import app.core.WebViewHelper
import app.ui.DownloadHandler
import java.lang.ref.WeakReference

/** The cabinet's WebView: the file chooser's state, cookies and a download waiting for permission. */
class AdvancedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    var requestCodeFilePicker = 51426
    var fileUploadCallback: ValueCallback<Array<Uri>>? = null
    var captureUri: Uri? = null
    var fileChooserActive = false
    var activityReference: WeakReference<Activity>? = null
    var listener: WebViewHelper? = null

    init {
        setDownloadListener(DownloadHandler(this))
    }

    fun setCookiesEnabled(enabled: Boolean) {
        CookieManager.getInstance().setAcceptCookie(enabled)
        // Third-party cookies are set per WebView, so this instance is passed. The first call
        // applies to the process-wide CookieManager.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled)
    }

    /** A download that waits for the storage permission (request code 51432) runs once it is granted. */
    fun handlePermissionsResult(grantResults: IntArray, requestCode: Int) {
        if (requestCode != 51432) return
        val task = pendingDownload
        // The slot is emptied before the grant check, so a denied or empty result drops the task
        // for good.
        pendingDownload = null
        if (task != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) task.run()
    }

    fun release() {
        (parent as? ViewGroup)?.removeView(this)
        removeAllViews()
        destroy()
    }

    companion object {
        /**
         * Static, so it outlives this view. A new download assigned here replaces any that is
         * still waiting.
         */
        @JvmStatic
        var pendingDownload: Runnable? = null
    }
}
