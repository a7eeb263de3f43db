/*
 * Runs a callback chosen by a numeric kind. Kind 1 clears the two-factor view model's loading flag
 * and passes the log-in error to a new LoginUserJob result handler in that view model's scope;
 * other kinds do nothing.
 */
package app.auth.login

import androidx.lifecycle.viewModelScope
import app.result.LoginError
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import auth.twofactor.LoginUserJob
import auth.twofactor.TwoFactorViewModel

class LoginLambda(
    private val target: Any,
    private val kind: Int
) : Function1<Any?, Unit> {
    /**
     * kind 1 needs a TwoFactorViewModel: it ends loading and handles the log-in error.
     */
    override fun invoke(value: Any?): Unit = when (kind) {
        1 -> {
            // If the value or target has the wrong type, these casts throw ClassCastException.
            val loginError = value as LoginError
            val viewModel = target as TwoFactorViewModel
            viewModel.loadingState.update { false }
            viewModel.viewModelScope.launch {
                LoginUserJob(viewModel, null).LoginResultHandler(loginError).run()
            }
            Unit
        }
        else -> Unit
    }
}
