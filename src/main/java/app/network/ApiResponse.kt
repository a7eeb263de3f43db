/*
 * isSuccess only mirrors success. With the defaults, a response is unsuccessful and every other
 * field is null.
 */
package app.network

/**
 * The outcome of one API call: on an HTTP success [data] is the body and [code] the body's own
 * code; on an HTTP error [error] is the error body and [code] the HTTP status. The empty
 * response stands for a call that did not get an answer at all.
 */
class ApiResponse<S, E>(
    val success: Boolean = false,
    val code: Int? = null,
    val data: S? = null,
    val error: E? = null,
) {
    val isSuccess: Boolean get() = success
}
