/*
 * Backs the second password-recovery step. It holds the address from the saved state, the typed
 * code and new password as public mutable flows, and the flows the screen watches. setNewPassword
 * and resendCode each raise the loading flag around one AuthApi call and turn its LoginResult into
 * a navigation event, an inline password error or a one-off notice. Both methods read the input
 * flows at call time, so the flows must hold the final input before either is called.
 */
package authui

import com.evlemex.R
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.auth.AuthApi
import app.auth.field.FieldState
import app.common.ErrorState
import app.errors.ServerError
import app.result.LoginResult
import app.tracking.AnalyticsTracker
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.receiveAsFlow
import localization.LocalizationState
import servererrormapping.ServerErrorMapper

/** The check-e-mail screen: the code sent by e-mail and the new password. */
class PasswordRecoveryCheckEmailViewModel(
    savedStateHandle: SavedStateHandle,
    private val network: AuthApi,
    private val analytics: AnalyticsTracker,
) : ViewModel() {
    /**
     * Read once at construction under "email", the key step one puts in its navigation bundle. A
     * missing key gives an empty address, which is then sent as is.
     */
    val email: StateFlow<String> = MutableStateFlow(savedStateHandle.get<String>("email") ?: "")

    val code = MutableStateFlow("")
    /**
     * Returns the code flow itself, so a write through either name reaches buttonState and
     * setNewPassword.
     */
    val codeInput: MutableStateFlow<String> get() = code
    val passwordInput = MutableStateFlow("")

    val codeFieldState = MutableStateFlow(FieldState.INACTIVE)
    val passwordFieldState = MutableStateFlow(FieldState.INACTIVE)
    val valueEvent: Flow<Pair<FieldState, FieldState>> = combine(codeFieldState, passwordFieldState) { c, p -> c to p }

    val passwordError = MutableStateFlow<ErrorState?>(null)
    val result: Flow<ErrorState?> = passwordError
    val isFormValid = MutableStateFlow(false)
    /**
     * True only when both inputs are non-empty: code "123" with an empty password gives false.
     */
    val buttonState: Flow<Boolean> = combine(code, passwordInput) { c, p -> c.isNotEmpty() && p.isNotEmpty() }

    private val loadingState = MutableStateFlow(false)
    val isLoading: Flow<Boolean> = loadingState

    /** The e-mail and new password, once the password is set. */
    private val navigationChannel = Channel<Pair<String, String>>(Channel.BUFFERED)
    /**
     * Buffered, so a navigation sent while nothing collects waits for the next collector.
     * receiveAsFlow gives each event to one collector only.
     */
    val navigationEvent: Flow<Pair<String, String>> = navigationChannel.receiveAsFlow()

    /**
     * Conflated, so several form errors sent before the screen collects leave one pending signal,
     * which is all that hiding the keyboard needs.
     */
    private val screenChannel = Channel<Unit>(Channel.CONFLATED)
    val screenEvent: Flow<Unit> = screenChannel.receiveAsFlow()

    /** Nothing on this screen asks for a recreation besides the language picker. */
    val recreateEvent: Flow<Unit> = emptyFlow()

    /** Short notices: the code was sent again. */
    private val errorChannel = Channel<ErrorState>(Channel.BUFFERED)
    val errorEvent: Flow<ErrorState> = errorChannel.receiveAsFlow()

    /** The form did not pass: the keyboard goes away so the error shows. */
    suspend fun showFormError() {
        screenChannel.send(Unit)
    }

    suspend fun setNewPassword() {
        loadingState.value = true
        // AuthApi passes its arguments on in the order of set_new_password's fields.
        val result = network.setPassword("", email.value, code.value, passwordInput.value,
            LocalizationState.currentLanguage(), analytics.getHeaders())
        loadingState.value = false
        // On failure, a ServerError goes through ServerErrorMapper with false as its second
        // argument, and any other error type falls back to the generic recovery-form message.
        when (result) {
            is LoginResult.LoginSuccess -> {
                passwordError.value = null
                navigationChannel.send(email.value to passwordInput.value)
            }
            is LoginResult.Failure -> passwordError.value = (result.error as? ServerError)
                ?.let { ServerErrorMapper.map(it, false) } ?: ErrorState.Resource(R.string.error_recovery_form)
        }
    }

    suspend fun resendCode() {
        loadingState.value = true
        val result = network.resetPassword("", email.value, LocalizationState.currentLanguage(), analytics.getHeaders())
        loadingState.value = false
        // Both outcomes go to errorChannel, success as the code-sent notice, so passwordError is
        // left as it was.
        errorChannel.send(when (result) {
            is LoginResult.LoginSuccess -> ErrorState.Resource(com.evlemex.R.string.recovery_code_sent)
            is LoginResult.Failure -> (result.error as? ServerError)?.let { ServerErrorMapper.map(it, false) }
                ?: ErrorState.Resource(com.evlemex.R.string.error_connection)
        })
    }
}
