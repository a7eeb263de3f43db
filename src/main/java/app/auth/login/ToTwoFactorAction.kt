/*
 * Describes navigation to the two-factor screen: actionId picks the destination, and arguments
 * builds a new Bundle holding the five fields each time it is read.
 */
package app.auth.login

import android.os.Bundle
import androidx.navigation.NavDirections
import com.evlemex.feature_auth.R

data class ToTwoFactorAction(
    val remember: Boolean,
    val login: String,
    val password: String,
    val googleTwoFactorToken: String,
    val socialLoginProvider: String
) : NavDirections {
    override val actionId: Int
        get() = R.id.toTwoFactor

    override val arguments: Bundle
        get() = Bundle().apply {
            // These keys must match the names the receiving destination reads. Remember is stored
            // as a boolean and the other fields as strings.
            putString("login", login)
            putString("password", password)
            putBoolean("remember", remember)
            putString("google_two_factor_token", googleTwoFactorToken)
            putString("social_login_provider", socialLoginProvider)
        }

    // Hashing and text follow the argument order: login, password, remember, token, provider.
    override fun hashCode(): Int {
        var result = login.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + remember.hashCode()
        result = 31 * result + googleTwoFactorToken.hashCode()
        result = 31 * result + socialLoginProvider.hashCode()
        return result
    }

    /**
     * The text labels the action with this long name rather than the class name, and lists the
     * fields in argument order.
     */
    override fun toString(): String =
        "ActionAuthLoginFragmentToAuthTwoFactorFragment(login=$login, password=$password, remember=$remember, " +
            "googleTwoFactorToken=$googleTwoFactorToken, socialLoginProvider=$socialLoginProvider)"
}
