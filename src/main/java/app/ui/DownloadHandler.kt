/*
 * Handles WebView download requests in one of two ways. An HTTPS URL becomes a DownloadTask. The
 * task runs at once, or, before Android Q without storage permission, it is stored in
 * AdvancedWebView.pendingDownload while the permission is requested. A PNG data URL is passed to
 * injected JavaScript, which fetches it as a blob and sends the base64 result to
 * DownloadBlobWebInterface.processBase64Data.
 */
package app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.webkit.DownloadListener
import android.webkit.URLUtil
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.main.DownloadTask
import com.evlemex.activities.WebViewActivity
import com.evlemex.customViews.AdvancedWebView

class DownloadHandler(val webView: AdvancedWebView) : DownloadListener {
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        var fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        // Without a listener there is no activity to run from, so the download is dropped, and
        // this is checked before the URL itself.
        val host = webView.listener ?: return
        if(url == null){
            return
        }
        if (url.trim().startsWith("https://")) {
            // Trading-history exports get a unique name from nanoTime plus the extension of the
            // guessed name.
            if(url.contains("/trading-history")) {
                // For example, a guessed name of "report.csv" gives "csv", while a name without a
                // dot gives an empty extension, so the new name ends in a bare dot.
                val ext = fileName?.substringAfterLast('.', "") ?: ""
                fileName = "export_history_${System.nanoTime()}.$ext"
            }
            else if(fileName == null){
                fileName = ""
            }
            // The cast throws if the listener's activity is not a WebViewActivity.
            val activity = host.activity as WebViewActivity
            val task = DownloadTask(activity, url, fileName, userAgent)
            val needStorage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

            // Without the permission the task is not run here: it is only stored in the shared
            // pendingDownload field, and a request is made with code 51432.
            if(needStorage && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                AdvancedWebView.pendingDownload = task
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    51432
                )
            }
            else{
                task.run()
            }

        } else if(url.trim().startsWith("data:image/png;base64,")) {
            // A URL matching neither prefix falls through both branches and nothing is downloaded.
            Log.i("getBase64StringFromBlob", "Downloading ${url} ...")
            // The URL is placed inside single-quoted JavaScript strings
            val jsUrl = url.replace("\\", "\\\\").replace("'", "\\'")
            var javaScript: String = "javascript: (() => {async function getBase64StringFromBlobUrl() {const xhr = new XMLHttpRequest();xhr.open('GET', '${jsUrl}', true);xhr.setRequestHeader('Content-type', 'image/png');xhr.responseType = 'blob';xhr.onload = () => {if (xhr.status === 200) {const blobResponse = xhr.response;const fileReaderInstance = new FileReader();fileReaderInstance.readAsDataURL(blobResponse);fileReaderInstance.onloadend = () => {console.log('Downloaded' + ' ' + '${jsUrl}' + ' ' + 'successfully!');const base64data = fileReaderInstance.result;DownloadBlobWebInterface.processBase64Data(base64data);}}};xhr.send();}getBase64StringFromBlobUrl();}) ()"
            (host.webView as AdvancedWebView).evaluateJavascript(javaScript, null)
        }
    }
}
