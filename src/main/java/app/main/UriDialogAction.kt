/*
 * Builds a VIEW intent with the MIME type the content resolver reports for the uri, and grants the
 * receiving app read access. The exception when no app can handle it is swallowed.
 */
package app.main

import android.content.Intent
import android.net.Uri
import com.evlemex.activities.WebViewActivity

/** Kind 0: opens a downloaded file in the app that shows its type. */
class UriDialogAction(val kind: Int, val activity: WebViewActivity, val uri: Uri) : Runnable {
    override fun run() {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, activity.contentResolver.getType(uri))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (_: Exception) {
        }
    }
}
