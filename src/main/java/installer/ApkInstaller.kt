/*
 * Starts the system package installer for a downloaded APK.
 */
package installer

import android.app.Activity
import android.content.Intent
import android.net.Uri

object ApkInstaller {
    /** Hands the downloaded APK to the system installer. */
    @JvmStatic
    fun install(uri: Uri, activity: Activity) {
        // The APK MIME type routes the intent to the installer, and the read grant lets the
        // installer open this app's content URI.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Throws ActivityNotFoundException if no activity handles the intent.
        activity.startActivity(intent)
    }
}
