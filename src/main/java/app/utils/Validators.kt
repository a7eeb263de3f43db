/*
 * Form rules shared by the log-in checks: the e-mail is matched against the platform pattern, and
 * the password is checked by length.
 */
package app.utils

import android.util.Patterns

object Validators {
    /**
     * Both bounds are allowed: 6 and 24 characters pass, 5 is too short, and 25 is too long.
     */
    const val MIN_PASSWORD_LENGTH = 6
    const val MAX_PASSWORD_LENGTH = 24

    @JvmStatic
    fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    @JvmStatic
    fun isPasswordTooShort(password: String): Boolean = password.length < MIN_PASSWORD_LENGTH

    @JvmStatic
    fun isPasswordTooLong(password: String): Boolean = password.length > MAX_PASSWORD_LENGTH
}
