/*
 * parse maps a server error's numeric code to the matching constant. An unknown code, or a null
 * one, gives OTHER, because OTHER's own null code is skipped in the search.
 */
package app.errors

/** The server's error codes the app acts on. */
enum class ErrorCode(val code: Int?) {
    WRONG_TOKEN(1001),
    BAD_CREDENTIALS(1002),
    EMAIL_TAKEN(1003),
    WEAK_PASSWORD(1004),
    WRONG_TWO_FACTOR_CODE(1005),
    UNKNOWN_EMAIL(1006),
    WRONG_RESET_CODE(1007),
    BAD_EMAIL(1008),
    SOCIAL_LOGIN_FAILED(1009),
    OTHER(null),
}

object ErrorCodeParser {
    fun parse(error: ServerError.ServerError): ErrorCode =
        ErrorCode.values().firstOrNull { it.code != null && it.code == error.code } ?: ErrorCode.OTHER
}
