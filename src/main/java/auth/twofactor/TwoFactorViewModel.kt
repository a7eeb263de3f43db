/*
 * Holds the two-factor screen's state as public mutable flows with read-only views. It also holds
 * two channels, one for navigation and one for login success, which are exposed as flows.
 * LoginUserJob reads codeState and writes errorState directly through these public fields. Both
 * channels use the default rendezvous capacity, so each send suspends until a collector takes the
 * value. Each value reaches only one collector.
 */
package auth.twofactor

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import auth.sociallogin.LoginUseCase
import auth.sociallogin.SocialLoginUseCase
import auth.sociallogin.WebviewFallbackHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import androidx.lifecycle.viewModelScope
import app.auth.field.FieldState
import app.common.ErrorState
import kotlinx.coroutines.launch

class TwoFactorViewModel(
    val savedStateHandle: SavedStateHandle,
    val loginUseCase: LoginUseCase,
    val socialLoginUseCase: SocialLoginUseCase,
    val webviewFallbackHandler: WebviewFallbackHandler,
) : ViewModel() {

    /**
     * This is the current two-factor code, which is sent unchanged with every login request.
     */
    val codeState = MutableStateFlow("")
    val code: StateFlow<String> = codeState.asStateFlow()

    val statusState = MutableStateFlow(FieldState.INACTIVE)
    val status: StateFlow<FieldState> = statusState.asStateFlow()

    val loadingState = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = loadingState.asStateFlow()

    val errorState = MutableStateFlow<ErrorState?>(null)
    val error: StateFlow<ErrorState?> = errorState.asStateFlow()

    val navigationChannel = Channel<Unit>()
    val navigationFlow = navigationChannel.receiveAsFlow()

    val loginSuccessChannel = Channel<Unit>()
    val loginSuccessFlow = loginSuccessChannel.receiveAsFlow()

    /** Sends the log-in success from outside a coroutine. */
    fun launchLoginSuccess() {
        // Launching in viewModelScope lets non-suspending callers send; the pending send is
        // cancelled once the view model is cleared.
        viewModelScope.launch { loginSuccessChannel.send(Unit) }
    }

    /**
     * Its run() suspends until the navigation flow's collector receives the signal.
     */
    inner class SignInClickNavigation {
        suspend fun run() {
            navigationChannel.send(Unit)
        }
    }
}
