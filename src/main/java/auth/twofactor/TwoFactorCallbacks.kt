/*
 * Adapts the two-factor screen's events to TwoFactorViewModel through small callback objects. The
 * submit task resets the screen state and then runs the log-in job on the Default dispatcher in
 * the view model's scope.
 */
package auth.twofactor

import androidx.lifecycle.viewModelScope
import com.evlemex.feature_auth.presentation.twoFactor.AuthTwoFactorFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** A social log-in passed the two-factor check: the session is stored, the cabinet opens. */
class LoginResultCallback(private val viewModel: TwoFactorViewModel) : (Boolean) -> Unit {
    /**
     * isRegister is not read: every successful result ends in the same launchLoginSuccess call.
     */
    override fun invoke(isRegister: Boolean) = viewModel.launchLoginSuccess()
}

/** Nothing to do: a second two-factor request does not happen on this screen. */
class EmptyCallback : (String, String, String) -> Unit {
    override fun invoke(login: String, token: String, provider: String) = Unit
}

/** The two-factor screen's submit: sends the log-in with the typed code in the background. */
class TwoFactorSubmitTask(private val fragment: AuthTwoFactorFragment) {
    fun launch() {
        val viewModel = fragment.viewModel
        // The error is cleared and loading is set before the job starts. The screen shows the
        // attempt at once, with no stale error left from the last try.
        viewModel.errorState.value = null
        viewModel.loadingState.value = true
        viewModel.viewModelScope.launch(Dispatchers.Default) { LoginUserJob(viewModel, null).run() }
    }
}
