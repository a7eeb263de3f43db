/*
 * Holds the site address only as encoded bytes. DomainProvider and DomainTracker decode it with
 * decodeShiftedBytes on every read.
 */
package app.core

/**
 * The site and API address, in the shifted byte form that decodeShiftedBytes reads. It points at
 * this machine (http://127.0.0.1:8790), where the API server replacement under stubs/ listens.
 */
object ApiConfig {
    @JvmField
    val WEB_URL = byteArrayOf(105, 118, 119, 116, 63, 53, 54, 49, 51, 57, 49, 52, 51, 54, 53, 49, 59, 58, 58, 61, 53)
}
