/*
 * Keeps the log-in form's text, field looks and flags in StateFlows. One-shot events, such as
 * loading changes, focus clearing and two-factor navigation, go through channels read as flows.
 * submit checks the form with Validators and marks the fields; only when the form passes does it
 * start loginUserCoroutine. The Google and Facebook entry points skip the form and start
 * googleLoginUserCoroutine with their provider name. Both run in viewModelScope, so they end when
 * the view model is cleared.
 */
package authlogin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.field.FieldState
import app.auth.login.googleLoginUserCoroutine
import app.auth.login.loginUserCoroutine
import app.auth.twofactor.TwoFactorNavigationData
import app.common.ErrorState
import app.utils.Validators
import auth.sociallogin.LoginUseCase
import auth.sociallogin.SocialLoginUseCase
import auth.sociallogin.WebviewFallbackHandler
import com.evlemex.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The log-in screen's state and its log-in calls. */
class AuthLoginViewModel(
    val loginUseCase: LoginUseCase,
    val socialLoginUseCase: SocialLoginUseCase,
    val webviewFallbackHandler: WebviewFallbackHandler,
) : ViewModel() {

    val login = MutableStateFlow("")
    val loginName: StateFlow<String> = login.asStateFlow()
    val password = MutableStateFlow("")

    val loginFieldState = MutableStateFlow(FieldState.INACTIVE)
    val emailError: StateFlow<FieldState> = loginFieldState.asStateFlow()
    val passwordFieldState = MutableStateFlow(FieldState.INACTIVE)
    val passwordError: StateFlow<FieldState> = passwordFieldState.asStateFlow()

    /**
     * Recomputed whenever either text changes, using the same three rules as submit, so the
     * button's look and the tap's check agree.
     */
    val isFormValid: Flow<Boolean> = combine(login, password) { login, password ->
        Validators.isEmailValid(login) && !Validators.isPasswordTooShort(password) && !Validators.isPasswordTooLong(password)
    }

    /** Show/hide password. */
    val toggleState = MutableStateFlow(false)
    val isPasswordVisible: StateFlow<Boolean> = toggleState.asStateFlow()

    /** Remember me: the session is kept across starts. */
    val rememberMe = MutableStateFlow(true)

    /** false when a call ends; null when the session is stored and the web cabinet takes over. */
    val loadingChannel = Channel<Boolean?>(Channel.CONFLATED)
    /**
     * The channel is conflated, so a collector that falls behind sees only the latest of true,
     * false or null.
     */
    val isLoading: Flow<Boolean?> = loadingChannel.receiveAsFlow()

    val state = MutableStateFlow<ErrorState?>(null)
    val errorMessage: StateFlow<ErrorState?> = state.asStateFlow()

    /**
     * BUFFERED, so a navigation event sent while nothing collects waits, up to the buffer's
     * capacity, instead of being lost.
     */
    val twoFactorChannel = Channel<TwoFactorNavigationData>(Channel.BUFFERED)
    val twoFactorEvents: Flow<TwoFactorNavigationData> = twoFactorChannel.receiveAsFlow()

    /** A log-in call ended: the e-mail field's look is brought up to date. */
    val finishChannel = Channel<Unit>(Channel.CONFLATED)
    val shouldUpdateEmailIcon: Flow<Unit> = finishChannel.receiveAsFlow()

    private val clearPasswordFocusChannel = Channel<Unit>(Channel.CONFLATED)
    /**
     * Focus events are conflated: several requests made before collection clear focus once.
     */
    val shouldClearPasswordFocus: Flow<Unit> = clearPasswordFocusChannel.receiveAsFlow()
    private val clearEmailFocusChannel = Channel<Unit>(Channel.CONFLATED)
    val shouldClearEmailFocus: Flow<Unit> = clearEmailFocusChannel.receiveAsFlow()

    fun onEmailChanged(text: String) {
        login.value = text
    }

    fun onPasswordChanged(text: String) {
        password.value = text
    }

    fun setError(error: ErrorState?) {
        state.value = error
    }

    fun showError(message: String) {
        state.value = ErrorState.Message(message)
    }

    /**
     * Checks the form; when it is valid, starts the log-in. An invalid field is marked and its
     * error shown.
     */
    fun submit() {
        val emailValid = Validators.isEmailValid(login.value)
        val password = password.value
        // Checks stop at the first failure, in the order e-mail, too short, too long, so only one
        // message shows. For example, a bad e-mail with a 3-character password shows only the
        // e-mail error.
        val error = when {
            !emailValid -> ErrorState.Resource(R.string.error_email_invalid)
            Validators.isPasswordTooShort(password) -> ErrorState.Resource(R.string.error_password_too_short, arrayOf(Validators.MIN_PASSWORD_LENGTH))
            Validators.isPasswordTooLong(password) -> ErrorState.Resource(R.string.error_password_too_long, arrayOf(Validators.MAX_PASSWORD_LENGTH))
            else -> null
        }
        loginFieldState.value = if (emailValid) FieldState.INACTIVE else FieldState.ERROR
        passwordFieldState.value = if (!emailValid || error == null) FieldState.INACTIVE else FieldState.ERROR
        state.value = error
        // Focus leaves both fields on every submit, whether the form passes or not.
        clearEmailFocusChannel.trySend(Unit)
        clearPasswordFocusChannel.trySend(Unit)
        if (error != null) return
        // Loading is signalled only after validation passes, just before the log-in starts.
        loadingChannel.trySend(true)
        viewModelScope.launch { loginUserCoroutine(null) }
    }

    fun onGoogleLoginReady(email: String, token: String) {
        // Any earlier error is cleared before the provider log-in starts.
        state.update { null }
        loadingChannel.trySend(true)
        // Takes the same path as the Facebook entry below; the two differ only in the provider
        // string.
        viewModelScope.launch { googleLoginUserCoroutine(email, "google", token) }
    }

    fun onFacebookLoginReady(email: String, token: String) {
        state.update { null }
        loadingChannel.trySend(true)
        viewModelScope.launch { googleLoginUserCoroutine(email, "facebook", token) }
    }
}
