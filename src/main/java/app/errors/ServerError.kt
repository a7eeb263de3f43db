/*
 * The nested class shares the interface's name, so outside code writes ServerError.ServerError and
 * the nested types name the interface as app.errors.ServerError.
 */
package app.errors

import app.result.LoginError

sealed interface ServerError : LoginError {
    /** The server answered with an error code and message. */
    data class ServerError(val code: Int?, val message: String?) : app.errors.ServerError

    /** No usable answer: the server could not be reached or answered nothing readable. */
    enum class GenericError : app.errors.ServerError { UNKNOWN }
}
