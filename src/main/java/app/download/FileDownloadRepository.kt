/*
 * Downloads one URL into filesDir/downloads on the IO dispatcher and emits exactly one
 * DownloadResult: Success with a FileProvider content URI, or Failure with the exception.
 */
package app.download

import androidx.core.content.FileProvider
import android.content.Context
import download.DownloadResult
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Saves page downloads in the app's files (downloads/), shared through the FileProvider. */
class FileDownloadRepository(private val context: Context) {

    fun downloadFile(url: String, userAgent: String, fileName: String): Flow<DownloadResult> = flow {
        val dir = File(context.filesDir, "downloads").apply { mkdirs() }
        // Only the part after the last '/' is kept, so "a/b.pdf" is saved as "b.pdf" and an empty
        // name becomes "download". An existing file with that name is overwritten.
        val file = File(dir, fileName.ifEmpty { "download" }.substringAfterLast('/'))
        val result = try {
            val conn = URL(url).openConnection() as HttpURLConnection
            try {
                if (userAgent.isNotEmpty()) conn.setRequestProperty("User-Agent", userAgent)
                // Any status outside 200–299, such as 404, throws here, so the catch deletes the
                // partial file and reports the failure.
                if (conn.responseCode !in 200..299) throw IOException("HTTP ${conn.responseCode}")
                conn.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
            } finally {
                // finally disconnects on both the success path and the failure path.
                conn.disconnect()
            }
            DownloadResult.Success(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file))
        } catch (e: Exception) {
            file.delete()
            DownloadResult.Failure(e)
        }
        emit(result)
    }.flowOn(Dispatchers.IO)
}
