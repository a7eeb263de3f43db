/*
 * Models a page download's outcome as a sealed pair of cases, so a when over it needs no else
 * branch.
 */
package download

import android.net.Uri

/** The outcome of a page download: the saved file's content URI, or why it failed. */
sealed class DownloadResult {
    data class Success(val data: Uri) : DownloadResult()
    data class Failure(val error: Throwable) : DownloadResult()
}
