/*
 * A response with a code becomes a ServerError with that code and no message; a null code gives
 * GenericError.UNKNOWN. map only calls toServerError.
 */
package app.network

import app.errors.ServerError

/** The error of a failed response that carries no error body. */
object ResponseErrorMapper {
    fun toServerError(response: ApiResponse<*, *>): ServerError =
        response.code?.let { ServerError.ServerError(it, null) } ?: ServerError.GenericError.UNKNOWN

    fun map(response: ApiResponse<*, *>): ServerError = toServerError(response)
}
