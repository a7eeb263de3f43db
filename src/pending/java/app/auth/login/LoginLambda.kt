package app.auth.login

import androidx.lifecycle.viewModelScope
import failure.LoginError
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import twofactor.TwoFactorLoginTask
import auth.twofactor.TwoFactorViewModel

internal class LoginLambda(
    private val target: Any,
    private val kind: Int
) : Function1<Any?, Any> {
    /**
     * kind picks the target: 0 needs an AuthLoginViewModel and 1 a TwoFactorViewModel, and the
     * casts fail otherwise. Any other kind always throws.
     */
    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            val loginError = p1 as LoginError
            val viewModel = target as AuthLoginViewModel
            // Loading is cleared at once, before the result task is launched in the view model's
            // scope.
            viewModel.isLoading.update { false }
            viewModel.viewModelScope.launch {
                FacebookLoginTask.FacebookResultTask(viewModel, loginError).execute()
            }
            Unit
        }
        1 -> {
            val loginError = p1 as LoginError
            val viewModel = target as TwoFactorViewModel
            viewModel.isLoading.update { false }
            viewModel.viewModelScope.launch {
                TwoFactorLoginTask.TwoFactorResultTask(viewModel, loginError).execute()
            }
            Unit
        }
        else -> {
            // Open helper creation is not implemented.
            p1 as x0.d_2
            target as x0.k_2
            throw NotImplementedError()
        }
    }
}
