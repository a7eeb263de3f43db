/*
 * Failure is a LoginResult<Nothing>, so thanks to the out variance it fits any LoginResult<T>.
 */
package app.result

/** The result of an auth or attribution call: its payload, or why it failed. */
sealed class LoginResult<out T> {
    data class LoginSuccess<out T>(val data: T) : LoginResult<T>()
    data class Failure(val error: LoginError) : LoginResult<Nothing>()
}
