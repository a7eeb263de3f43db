/*
 * Turns a server error into what a screen shows: a non-blank server message as plain text,
 * otherwise a string resource. The resource gets the error code filled in, or 0 when the code is
 * null.
 */
package servererrormapping

import app.common.ErrorState
import app.errors.ServerError
import com.evlemex.R

/** What a screen shows for a server error: the server's message, else a plain text. */
object ServerErrorMapper {
    fun map(error: ServerError, isLogin: Boolean): ErrorState = when (error) {
        is ServerError.ServerError -> error.message?.takeIf { it.isNotBlank() }?.let { ErrorState.Message(it) }
            ?: ErrorState.Resource(R.string.error_server, arrayOf(error.code ?: 0))
        ServerError.GenericError.UNKNOWN -> ErrorState.Resource(R.string.error_connection)
    }

    /**
     * Gives the same result as map, so callers using either name get one mapping.
     */
    fun toErrorState(error: ServerError, isLogin: Boolean): ErrorState = map(error, isLogin)
}
