/*
 * Holds the e-mail field of the first password-recovery step and sends the recovery request. The
 * screen writes the typed text into email and calls resetPassword from a coroutine. That call
 * clears the previous error and raises the loading flag while the request runs. On success it
 * emits the trimmed e-mail on codeSent; otherwise it sets emailError from the server error, or
 * from a connection message when the failure is not a ServerError.
 */
package com.evlemex.feature_auth.presentation.recoveryStepOne

import androidx.lifecycle.ViewModel
import app.auth.AuthApi
import app.auth.field.FieldState
import app.common.ErrorState
import app.errors.ServerError
import app.result.LoginResult
import app.tracking.AnalyticsTracker
import com.evlemex.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import localization.LocalizationState
import servererrormapping.ServerErrorMapper

/** Password recovery, step one: the e-mail the code is sent to. */
class AuthPasswordRecoveryStepOneViewModel(
    private val network: AuthApi,
    private val analytics: AnalyticsTracker,
) : ViewModel() {
    val email = MutableStateFlow("")
    val emailError = MutableStateFlow<ErrorState?>(null)
    val isEmailValid = MutableStateFlow(false)
    val emailFieldState = MutableStateFlow(FieldState.INACTIVE)
    /** The field's focus state, written by its focus listener. */
    val inputFieldState: MutableStateFlow<FieldState> get() = emailFieldState

    private val loadingState = MutableStateFlow(false)
    val isLoading: Flow<Boolean> = loadingState

    /** The code was sent to this e-mail: on to the check-e-mail screen. */
    private val codeSentChannel = Channel<String>(Channel.BUFFERED)
    /**
     * Backed by a buffered channel and read with receiveAsFlow, so each sent e-mail goes to one
     * collector once and is kept until one collects it.
     */
    val codeSent: Flow<String> = codeSentChannel.receiveAsFlow()

    /**
     * Suspends for the whole request, so it must run in a coroutine, and the caller's scope
     * decides when it is cancelled.
     */
    suspend fun resetPassword() {
        // Cleared first so that the error from an earlier attempt does not stay visible while the
        // new request runs.
        emailError.value = null
        loadingState.value = true
        // AuthApi passes its arguments on in the order of password_reset's fields.
        val result = network.resetPassword("", email.value.trim(), LocalizationState.currentLanguage(), analytics.getHeaders())
        // Lowered before the result is handled, on success and failure alike.
        loadingState.value = false
        // A ServerError goes through ServerErrorMapper with false, as the register screen does;
        // any other failure shows the generic connection message.
        when (result) {
            is LoginResult.LoginSuccess -> codeSentChannel.send(email.value.trim())
            is LoginResult.Failure -> emailError.value = (result.error as? ServerError)
                ?.let { ServerErrorMapper.map(it, false) } ?: ErrorState.Resource(R.string.error_connection)
        }
    }

    /** The e-mail did not pass; its error is already set. */
    fun showEmailError() = Unit
}
