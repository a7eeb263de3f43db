/*
 * Carries an e-mail and password to the recovery finish screen.
 */
package authrecovery

import android.os.Bundle
import androidx.navigation.NavArgs

/** The finish screen's navigation arguments. */
data class AuthPasswordRecoveryFinishFragmentArgs(val email: String, val password: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            AuthPasswordRecoveryFinishFragmentArgs(bundle.getString("email") ?: "", bundle.getString("password") ?: "")
    }
}
