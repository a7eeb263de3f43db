/*
 * Streams an update APK over HTTP into app-private storage and exposes it as a FileProvider
 * content URI, reporting progress as a cold Flow that runs on the IO dispatcher. Bytes go first to
 * a versioned ".tmp" file, which is moved to the final name only after the stream ends, so an
 * existing final file always counts as a finished download. A per-instance atomic flag rejects a
 * second concurrent download and is cleared on every exit path. Failures are turned into
 * DownloadError categories and emitted as Failed states, except when the collector itself threw.
 */
package app.update2

import android.os.Build
import androidx.core.content.FileProvider
import android.content.Context
import download.DownloadError
import download.DownloadState
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Downloads an update APK into app-private storage, reporting progress and cleaning up partial files.
 */
class HttpUrlFileDownloader(private val context: Context) : UpdateFlowSource {
    /**
     * Shared by every flow this instance returns; true from the compareAndSet until whichever
     * branch ends the download resets it.
     */
    private val downloading = AtomicBoolean(false)

    /** Emits download progress, then either the ready file's content URI or a failure. */
    override fun downloadUpdateApkFlow(versionCode: Int, url: String): Flow<DownloadState> = flow {
        // Checked and set in one step, so two downloads started at once cannot both proceed.
        if (!downloading.compareAndSet(false, true)) {
            emit(DownloadState.Failed(DownloadError.ALREADY_DOWNLOADING, null))
            return@flow
        }

        // use app-private storage (/data/data/<pkg>/files/apk)
        val authority = context.packageName + ".fileprovider"
        val dir = File(context.filesDir, "apk").apply { if (!exists()) mkdirs() }

        // file name includes the versionCode
        val fileName = "update$versionCode.apk"
        val tmp = File(dir, "$fileName.tmp")
        // For versionCode 42 the names are "update42.apk" and "update42.apk.tmp".
        val dst = File(dir, fileName)

        // If the destination APK already exists, skip re-download.
        if (dst.exists()) {
            // This early return is outside the try/finally, so the flag has to be cleared here by
            // hand.
            downloading.set(false)
            val uri = FileProvider.getUriForFile(context, authority, dst)
            emit(DownloadState.Ready(uri))
            return@flow
        }

        // clean any stale partial download
        if (tmp.exists()) tmp.delete()

        // now, start streaming from the download url
        var conn: HttpURLConnection? = null
        var completed = false
        // Set when the collector throws from an emit; after that nothing more may be emitted.
        var collectorFailed = false
        // Wraps emit so the catch blocks can tell a collector failure from a download failure and
        // rethrow it instead of emitting again.
        suspend fun send(state: DownloadState) = try { emit(state) } catch (e: Throwable) { collectorFailed = true; throw e }
        try {
            send(DownloadState.Progress(0))
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 20_000
                readTimeout = 20_000
                doInput = true
                instanceFollowRedirects = true
                connect()
            }

            // Ends up -1 when the server sends no length, which later turns off percentage
            // progress.
            val total =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) conn.contentLengthLong else {
                    val length = conn.contentLength.toLong(); if (length >= 0) length else -1L
                }

            val code = conn.responseCode
            // HttpRetryException is an IOException, so a non-2xx status reaches the IOException
            // branch and maps to HTTP.
            if (code !in 200..299) throw HttpRetryException("HTTP $code", code)

            conn.inputStream.use { input ->
                tmp.outputStream().use { out ->
                    val buf = ByteArray(8 * 1024)
                    var read: Int
                    var written = 0L
                    while (input.read(buf).also { read = it } != -1) {
                        out.write(buf, 0, read)
                        written += read
                        // One Progress per buffer read: 4,096 of 8,192 bytes gives 50; an unknown
                        // or zero total gives -1.
                        val pct = if (total > 0) ((written * 100) / total).toInt() else -1
                        send(DownloadState.Progress(pct))
                    }
                    out.flush()
                }
            }
            // on O+ try an atomic move, falling back to rename; below O rename, falling back to copy+delete
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If the atomic move throws, the result of renameTo decides success instead.
                val moved = try {
                    Files.move(
                        tmp.toPath(),
                        dst.toPath(),
                        StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING
                    ); true
                } catch (e: Exception) {
                    tmp.renameTo(dst)
                }
                if (!moved) throw IOException("Failed to move temp file to final location")
            } else {
                var moved = tmp.renameTo(dst)
                if (!moved) {
                    moved = try {
                        // The last fallback copies the bytes and then deletes the temp file; any
                        // IOException during the copy counts as not moved.
                        tmp.inputStream().use { ins -> dst.outputStream().use { outs ->
                            val buf = ByteArray(16 * 1024); var read: Int
                            while (ins.read(buf).also { read = it } > 0) outs.write(buf, 0, read)
                            outs.flush()
                        } }
                        tmp.delete()
                        true
                    } catch (e: IOException) {
                        false
                    }
                }
                if (!moved) throw IOException("Failed to move temp file to final location")
            }

            val uri = FileProvider.getUriForFile(context, authority, dst)
            // Cleared before Ready is emitted, so a collector that reacts to Ready by starting
            // another download is not rejected.
            downloading.set(false)
            send(DownloadState.Ready(uri))
            completed = true
        } catch (e: CancellationException) {
            downloading.set(false)
            // Still reports CANCELLED when the collector has not failed, then rethrows so
            // cancellation keeps propagating.
            if (!collectorFailed) emit(DownloadState.Failed(DownloadError.CANCELLED, e))
            throw e
        } catch (e: IOException) {
            downloading.set(false)
            if (collectorFailed) throw e
            // Low storage is recognised only from message text, checking the exception and its
            // direct cause for ENOSPC or "No space".
            val isLowStorage =
                sequenceOf(e.message, e.cause?.message)
                    .filterNotNull()
                    .any { msg ->
                        msg.contains("ENOSPC", true) || msg.contains("No space", true)
                    }
            // Order matters: a message about space wins over the exception type, so a
            // ConnectException mentioning ENOSPC maps to NO_SPACE.
            val mapped = when {
                isLowStorage -> DownloadError.NO_SPACE
                e is SocketTimeoutException || e is UnknownHostException || e is ConnectException -> DownloadError.NETWORK
                e is HttpRetryException -> DownloadError.HTTP
                e.message?.contains("Read-only file system", true) == true -> DownloadError.FILESYSTEM
                else -> DownloadError.FILESYSTEM
            }
            emit(DownloadState.Failed(mapped, e))
        } catch (e: Throwable) {
            downloading.set(false)
            if (collectorFailed) throw e
            // Any other non-IO failure, such as a malformed URL or a FileProvider error, is
            // reported as UNKNOWN.
            emit(DownloadState.Failed(DownloadError.UNKNOWN, e))
        } finally {
            conn?.disconnect()
            // Runs on every exit, cancellation included; a leftover temp file is deleted whenever
            // the download did not complete.
            if (!completed && tmp.exists()) tmp.delete()
        }
    }.flowOn(Dispatchers.IO)
}
