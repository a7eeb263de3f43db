/*
 * Holds the register screen's state and runs e-mail registration and Google or Facebook log-in.
 * The fragment pushes field text, focus changes and toggles in. Field errors, the enabled state,
 * loading and the error message come back as flows. One-off events (hide keyboard, success, open
 * log-in, toast) come back as channels read with receiveAsFlow. register and socialLogin both
 * clear the error and set loading before they launch in viewModelScope, and each result path
 * clears loading before it reports.
 */
package registration

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AuthApi
import app.auth.account.LazyServiceFactory
import app.common.ErrorState
import app.data.AccountType
import app.data.DataStore
import app.errors.ServerError
import app.result.LoginError
import app.result.LoginResult
import app.tracking.AnalyticsTracker
import app.utils.Validators
import auth.sociallogin.LoginUseCase
import auth.sociallogin.SocialLoginUseCase
import com.evlemex.App
import com.evlemex.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import localization.LocalizationState
import recaptcha.RecaptchaResult
import recaptchamapping.RecaptchaResultMapper
import servererrormapping.ServerErrorMapper

/** The register screen: e-mail, password, optional promo code and the agreement. */
class RegisterViewModel(
    private val context: Context,
    private val network: AuthApi,
    private val account: DataStore,
    private val loginUseCase: LoginUseCase,
    private val socialLoginUseCase: SocialLoginUseCase,
    private val analytics: AnalyticsTracker,
) : ViewModel() {
    private val email = MutableStateFlow("")
    private val password = MutableStateFlow("")
    private val promo = MutableStateFlow("")
    /** A field's error shows once the user has left it. */
    private val emailVisited = MutableStateFlow(false)
    private val passwordVisited = MutableStateFlow(false)

    /**
     * Example: after the user leaves a non-empty, invalid e-mail field the message shows, and it
     * disappears as soon as the value becomes valid.
     */
    val emailError: Flow<String?> = combine(email, emailVisited) { value, visited ->
        if (visited && !Validators.isEmailValid(value)) context.getString(R.string.error_email_invalid) else null
    }
    /**
     * Too short is checked before too long, and each message gets its limit from Validators as the
     * format argument.
     */
    val passwordError: Flow<String?> = combine(password, passwordVisited) { value, visited ->
        when {
            !visited -> null
            Validators.isPasswordTooShort(value) -> context.getString(R.string.error_password_too_short, Validators.MIN_PASSWORD_LENGTH)
            Validators.isPasswordTooLong(value) -> context.getString(R.string.error_password_too_long, Validators.MAX_PASSWORD_LENGTH)
            else -> null
        }
    }

    val isPasswordVisible = MutableStateFlow(false)
    val isPromoCodeVisible = MutableStateFlow(false)
    val isAgreementAccepted = MutableStateFlow(false)
    private val loading = MutableStateFlow(false)
    val isLoading: Flow<Boolean> = loading

    /**
     * True only with a valid e-mail, a password within both limits, the agreement accepted and no
     * request running. The promo code and the visited flags play no part, so the button can be
     * enabled before any field error has shown.
     */
    val isRegisterEnabled: Flow<Boolean> = combine(email, password, isAgreementAccepted, loading) { e, p, accepted, busy ->
        Validators.isEmailValid(e) && !Validators.isPasswordTooShort(p) && !Validators.isPasswordTooLong(p) && accepted && !busy
    }

    private val error = MutableStateFlow<ErrorState?>(null)
    /**
     * The message is resolved with the view model's context each time a new error is collected,
     * and null stays null.
     */
    val errorMessage: Flow<CharSequence?> = error.map { it?.toMessage(context) }

    /**
     * CONFLATED keeps only the latest unread event, so several triggers before the screen collects
     * deliver a single one.
     */
    private val hideKeyboardChannel = Channel<Unit>(Channel.CONFLATED)
    val hideKeyboardEvent: Flow<Unit> = hideKeyboardChannel.receiveAsFlow()
    private val successChannel = Channel<Unit>(Channel.CONFLATED)
    val registrationSuccess: Flow<Unit> = successChannel.receiveAsFlow()
    private val openLoginChannel = Channel<Unit>(Channel.CONFLATED)
    val openLoginEvent: Flow<Unit> = openLoginChannel.receiveAsFlow()
    /**
     * BUFFERED queues the toast texts, so none is lost while no collector is running.
     */
    private val toastChannel = Channel<String>(Channel.BUFFERED)
    val toastMessage: Flow<String> = toastChannel.receiveAsFlow()

    fun onEmailChanged(value: String) { email.value = value }
    fun onPasswordChanged(value: String) { password.value = value }
    fun onPromoCodeChanged(value: String) { promo.value = value }
    /**
     * Leaving an empty field does not mark it visited, so moving through a blank form shows no
     * errors; register marks both fields anyway.
     */
    fun onEmailFocusChanged(hasFocus: Boolean) { if (!hasFocus && email.value.isNotEmpty()) emailVisited.value = true }
    fun onPasswordFocusChanged(hasFocus: Boolean) { if (!hasFocus && password.value.isNotEmpty()) passwordVisited.value = true }
    fun togglePasswordVisibility() { isPasswordVisible.value = !isPasswordVisible.value }
    fun togglePromoCode() { isPromoCodeVisible.value = !isPromoCodeVisible.value }
    fun toggleAgreement() { isAgreementAccepted.value = !isAgreementAccepted.value }
    /**
     * trySend never suspends; on this CONFLATED channel it replaces an unread event rather than
     * failing.
     */
    fun openLogin() { openLoginChannel.trySend(Unit) }

    /** The terms document: LazyServiceFactory kind 2 opens it over the current screen. */
    fun openAgreement() {
        // Does nothing when App.currentActivity is null.
        App.currentActivity?.let { LazyServiceFactory(it, 2).invoke() }
    }

    /**
     * Shows the given text as the error as it is, replacing whatever error was set before.
     */
    fun socialLoginError(message: String) {
        error.value = ErrorState.Message(message)
    }

    fun register() {
        // Marking both fields visited makes their errors appear on submit even if the user never
        // left them.
        emailVisited.value = true
        passwordVisited.value = true
        hideKeyboardChannel.trySend(Unit)
        error.value = null
        // While loading is true, isRegisterEnabled is false, so the button cannot start a second
        // request.
        loading.value = true
        viewModelScope.launch {
            // AuthApi passes its arguments on in the order of register_app's fields.
            val result = network.register("", email.value.trim(), password.value, promo.value,
                LocalizationState.currentLanguage(), loginUseCase.integrityToken, context.packageName, analytics.getHeaders())
            // Cleared before the result is handled, so a failure shows its error with the button
            // usable again.
            loading.value = false
            when (result) {
                is LoginResult.LoginSuccess -> {
                    // Saves the trimmed e-mail that was sent; a missing token is stored as an
                    // empty string.
                    account.saveAccount(email.value.trim(), result.data.token ?: "", AccountType.REUSABLE)
                    successChannel.send(Unit)
                }
                is LoginResult.Failure -> showError(result.error)
            }
        }
    }

    /**
     * Only the token is passed on, and the integrity token that is sent comes from loginUseCase.
     */
    fun googleLogin(email: String, token: String, integrity: String?) = socialLogin("google", token)

    fun facebookLogin(email: String, token: String, integrity: String?) = socialLogin("facebook", token)

    /** A log-in through the provider; the fields go to the API by position (see SocialLoginUseCase). */
    private fun socialLogin(provider: String, token: String) {
        error.value = null
        loading.value = true
        viewModelScope.launch {
            // The provider name goes out as both loginType and provider. Each callback launches
            // again in viewModelScope, so the callbacks need not suspend and the state changes run
            // on its main dispatcher. A required second factor is not handled here: loading ends
            // and the two-factor title is shown as a toast.
            socialLoginUseCase.requestSocialLogin(
                loginType = provider,
                accessToken = token,
                provider = provider,
                language = LocalizationState.currentLanguage(),
                integrityToken = loginUseCase.integrityToken,
                onLoggedIn = { viewModelScope.launch { loading.value = false; successChannel.send(Unit) } },
                onTwoFactorRequired = { _, _, _ -> viewModelScope.launch { loading.value = false; toastChannel.send(context.getString(R.string.two_factor_title)) } },
                onError = { viewModelScope.launch { loading.value = false; showError(it) } },
            )
        }
    }

    /**
     * A ServerError is mapped as a registration error with isLogin false, and a failed reCAPTCHA
     * gets its own message. Any other error shows the connection message.
     */
    private fun showError(loginError: LoginError) {
        error.value = when (loginError) {
            is ServerError -> ServerErrorMapper.toErrorState(loginError, isLogin = false)
            is RecaptchaResult -> RecaptchaResultMapper.toErrorState(loginError)
            else -> ErrorState.Resource(R.string.error_connection)
        }
    }
}
