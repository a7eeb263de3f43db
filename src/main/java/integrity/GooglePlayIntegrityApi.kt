/*
 * Requests a Play Integrity token with a fresh random nonce, keeps it in token and stores the
 * request time in preferences. requestIntegrityToken waits at most TIMEOUT_MILLIS and then calls
 * the callback once: with null after a token, or with the exception. IntegrityCallback passes that
 * on to onFailure only when the exception is non-null.
 */
package integrity

import android.content.Context
import androidx.core.content.edit
import com.evlemex.App
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID
import kotlin.coroutines.resume

/**
 * Asks Play Integrity for a token, sent with log-in and registration as google_play_token. Where
 * Play services do not answer, the request fails and the token stays empty.
 */
class GooglePlayIntegrityApi(private val context: Context) {
    /** The last token Play Integrity gave, "" while there is none. */
    var token: String = ""
        private set

    suspend fun requestIntegrityToken(callback: IntegrityCallback) {
        // A timeout also gives null, just like success. The elvis below tells them apart by
        // whether any token is held: a timeout with an empty token reports an
        // IllegalStateException, while a timeout after an earlier success reports null.
        val error = withTimeoutOrNull(TIMEOUT_MILLIS) {
            // Failures are resumed as values rather than thrown, so every outcome reaches the
            // single callback call below.
            suspendCancellableCoroutine<Exception?> { continuation ->
                try {
                    IntegrityManagerFactory.create(context)
                        .requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(nonce()).build())
                        .addOnSuccessListener {
                            token = it.token()
                            // Stores the time of the last token under LAST_TOKEN_DATE_KEY, in
                            // milliseconds since the epoch.
                            App.prefs().edit { putLong(LAST_TOKEN_DATE_KEY, System.currentTimeMillis()) }
                            continuation.resume(null)
                        }
                        .addOnFailureListener { continuation.resume(it) }
                } catch (e: Exception) {
                    // Catches exceptions thrown while the manager or the request is created,
                    // before any listener is attached.
                    continuation.resume(e)
                }
            }
        } ?: if (token.isEmpty()) IllegalStateException("Play Integrity did not answer") else null
        callback.onComplete(error)
    }

    /**
     * A random UUID with its hyphens removed, which leaves 32 hex characters.
     */
    private fun nonce(): String = UUID.randomUUID().toString().replace("-", "")

    companion object {
        const val LAST_TOKEN_DATE_KEY = "google_play_integrity_api_last_token_date"
        // Three seconds.
        const val TIMEOUT_MILLIS = 3000L
    }
}

/** Told when an integrity request ends: the exception, or null when a token came. */
interface IntegrityCallback {
    /**
     * Routes through onRequestFailure, which calls onFailure only for a non-null exception;
     * overriding onComplete or onRequestFailure replaces that routing.
     */
    fun onComplete(e: Exception?) = onRequestFailure(e)

    /** Called when the request ends, with its exception if it failed. */
    fun onRequestFailure(exception: Exception?) {
        if (exception != null) onFailure(exception)
    }

    fun onFailure(e: Exception?) {}
}
