/*
 * Defines the update data operations that the in-app update flow calls. clearDownloadedApks,
 * downloadApk and checkForUpdate suspend and must run in a coroutine, while getApkUri and
 * postponeUpdate are plain calls. downloadApk reports through the progress state it is given
 * rather than through a return value.
 */
package domain

import app.update.dialog.GetApkCoroutine
import updateinfo.UpdateInfo

/** The in-app update's data: downloaded APKs, the announced update, the postponement. */
interface UpdateRepository {
    suspend fun clearDownloadedApks(): Boolean

    /** The content URI of the already downloaded APK of [version], or null. */
    fun getApkUri(version: Int): String?

    suspend fun downloadApk(url: String, version: Int, progress: GetApkCoroutine.DownloadProgressState)

    /** Postpones the update offer (stores the time it was dismissed). */
    fun postponeUpdate()

    /** The announced update above the app's version, or null. */
    suspend fun checkForUpdate(): UpdateInfo?
}
