/*
 * ViewModelProvider returns the activity's existing WebViewModel when there is one. A missing user
 * agent is passed on as an empty string.
 */
package app.main

import androidx.lifecycle.ViewModelProvider
import com.evlemex.activities.WebViewActivity

/** Starts the screen view model's download of a file the page offers. */
class DownloadTask(val activity: WebViewActivity, val url: String, val fileName: String, val userAgent: String?) : Runnable {
    override fun run() {
        ViewModelProvider(activity)[WebViewModel::class.java].downloadFile(url, userAgent ?: "", fileName)
    }
}
