/*
 * Implements the update repository over app-private files, shared preferences and remote config. A
 * postponement time kept in preferences blocks update checks for 48 hours; otherwise
 * CheckUpdateContinuation asks remote config, limited to 15 seconds. Downloads stream their states
 * into DownloadProgressCollector. getApkUri looks for update<version>.apk under files/apk, and
 * ClearApksContinuation deletes from that same folder.
 */
package app.update

import androidx.core.content.FileProvider
import androidx.core.content.edit
import app.update2.UpdateFlowSource
import app.update.dialog.GetApkCoroutine
import com.evlemex.App
import android.content.Context
import domain.UpdateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import remoteconfig.RemoteConfig
import updateinfo.UpdateInfo
import java.io.File
import java.util.concurrent.TimeUnit

class AppUpdateRepository(
    val appContext: Context,
    val remoteConfig: RemoteConfig,
    val networkClient: UpdateFlowSource
) : UpdateRepository {

    companion object {
        private const val POSTPONED_UNTIL_KEY = "app_update_postponed_timestamp"
    }

    override suspend fun clearDownloadedApks(): Boolean {
        // Deletion blocks on disk, so it runs on the IO dispatcher; the Boolean comes straight
        // from ClearApksContinuation.
        return withContext(Dispatchers.IO) {
            ClearApksContinuation(this@AppUpdateRepository).execute()
        }
    }

    override fun getApkUri(version: Int): String? {
        return try {
            val apkDir = File(appContext.filesDir, "apk")
            if (!apkDir.exists()) {
                apkDir.mkdirs()
            }
            val apkFile = File(apkDir, "update$version.apk")

            if (apkFile.exists()) {
                // The authority is the package name plus ".fileprovider"; a missing file or any
                // exception, including in the folder setup, gives null.
                FileProvider.getUriForFile(
                    appContext,
                    appContext.packageName + ".fileprovider",
                    apkFile
                ).toString()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun downloadApk(
        url: String,
        version: Int,
        progress: GetApkCoroutine.DownloadProgressState
    ) {
        val downloadFlow = networkClient.downloadUpdateApkFlow(version, url)
        // Suspends until the flow completes; the collector handles each emitted DownloadState.
        downloadFlow.collect(DownloadProgressCollector<Any?>(progress, this))
    }

    override fun postponeUpdate() {
        // Stores the moment of postponing, not an end time; checkForUpdate measures the 48-hour
        // window from it.
        val currentTime = System.currentTimeMillis()
        App.Prefs.preferences().edit(commit = true) {
            putLong(POSTPONED_UNTIL_KEY, currentTime)
        }
    }

    override suspend fun checkForUpdate(): UpdateInfo? {
        val postponedTime = App.Prefs.preferences().getLong(POSTPONED_UNTIL_KEY, 0L)
        if (postponedTime != 0L) {
            val diff = System.currentTimeMillis() - postponedTime
            val hoursDiff = TimeUnit.MILLISECONDS.toHours(diff)

            // toHours truncates, so 48 h 59 min counts as 48 and stays postponed, as does a
            // negative difference; after the window the key is reset to 0 so later checks skip
            // this block.
            if (hoursDiff <= 48) {
                return null
            } else {
                App.Prefs.preferences().edit(commit = true) {
                    putLong(POSTPONED_UNTIL_KEY, 0L)
                }
            }
        }

        // A timeout or a null result becomes (null, null) and yields null; a null hasUpdate counts
        // as yes, and info is returned only above version 426, e.g. 427 returns it, 426 gives
        // null.
        return (withTimeoutOrNull(15000L) {
            CheckUpdateContinuation(this@AppUpdateRepository).execute()
        } ?: Pair(null, null)).let { (hasUpdate, info) ->
            if (hasUpdate != false && info != null && info.versionCode > 426) info else null
        }
    }
}
