/*
 * Models the update APK download as three sealed cases, so a when over it can cover each of them
 * without an else branch.
 */
package download

import android.net.Uri

/** The update APK download: its percent (-1 when the size is unknown), the ready file, or a failure. */
sealed class DownloadState {
    data class Progress(val percent: Int) : DownloadState()
    data class Ready(val uri: Uri) : DownloadState()
    /**
     * cause is nullable, so a failure can carry its DownloadError without any exception.
     */
    data class Failed(val error: DownloadError, val cause: Throwable?) : DownloadState()
}
