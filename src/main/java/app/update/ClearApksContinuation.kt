/*
 * Deletes leftover APK files from files/apk and, below Android N, update files in the cache,
 * reporting whether every old versioned update file was removed.
 */
package app.update

import android.os.Build
import java.io.File

class ClearApksContinuation(private val repository: AppUpdateRepository) {
    fun execute(): Boolean {
        try {
            val apkDir = File(repository.appContext.filesDir, "apk")
            if (apkDir.exists() && apkDir.isDirectory) {
                // Matches of ApkFileFilter are deleted without checking the result, so failures
                // here do not change the return value.
                apkDir.listFiles(ApkFileFilter())?.forEach { file ->
                    file.delete()
                }
                val filesToDelete = apkDir.listFiles(UpdateFileFilter(0))

                var allDeleted = true
                if (filesToDelete != null) {
                    for (file in filesToDelete) {
                        // Files are named "update<version>.apk"
                        val versionCode = file.nameWithoutExtension.removePrefix("update").toIntOrNull()
                        if (versionCode != null && versionCode <= 426) {
                            if (!file.delete()) {
                                allDeleted = false
                            }
                        }
                    }
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    val context = repository.appContext
                    // Runs only below API 24; errors are swallowed and do not affect the result.
                    runCatching {
                        (context.externalCacheDir ?: context.cacheDir)
                            .listFiles(UpdateFileFilter(1))
                            ?.forEach { it.delete() }
                    }
                }
                return allDeleted
            }
            // No folder means nothing to delete, so true; any exception gives false.
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
