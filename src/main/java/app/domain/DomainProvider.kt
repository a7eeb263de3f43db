/*
 * domain decodes ApiConfig.WEB_URL on every read. withDomain just runs the block. switchDomain
 * always reports false with the same domain, so a caller never retries elsewhere.
 */
package app.domain

import app.core.ApiConfig
import nornelix.decodeShiftedBytes

/**
 * The API domain calls go to. The app knows one domain, the address ApiConfig holds, so there is
 * no other to switch to.
 */
class DomainProvider {
    val domain: String get() = ApiConfig.WEB_URL.decodeShiftedBytes()

    suspend fun <T> withDomain(block: suspend () -> T): T = block()

    /** Moves to the next domain; first is false when there is none. */
    fun switchDomain(): Pair<Boolean, String> = Pair(false, domain)
}
