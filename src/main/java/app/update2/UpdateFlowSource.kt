/*
 * Turns a version code and URL into a flow of DownloadState values for that download.
 */
package app.update2

import download.DownloadState
import kotlinx.coroutines.flow.Flow

/** Downloads the update APK of a version, reporting its progress. */
interface UpdateFlowSource {
    fun downloadUpdateApkFlow(versionCode: Int, url: String): Flow<DownloadState>
}
