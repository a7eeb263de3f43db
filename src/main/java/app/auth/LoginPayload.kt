/*
 * Plain carriers for auth results. Every server field is nullable, so a success can still lack a
 * token.
 */
package app.auth

/** A successful log-in: the session token and what the server says of the account. */
data class LoginPayload(
    val token: String?,
    val customerUserId: String?,
    val isRegister: Boolean? = null,
    val requiredTwoFactor: Boolean? = null,
    val googleTwoFactorToken: String? = null,
) {
    /**
     * Only an explicit true marks a sign-up; false and null both give "login".
     */
    val loginType: String get() = if (isRegister == true) "sign_up" else "login"
}

/** A successful registration: the new session's token and customer id. */
data class RegistrationPayload(val token: String?, val customerUserId: String?)
