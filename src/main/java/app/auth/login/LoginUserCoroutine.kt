/*
 * Runs the password login with the view model's current login, password and rememberMe, sending a
 * null reCAPTCHA token as an empty string. Every response sends false on loadingChannel, success
 * sends null, and two-factor data is forwarded unchanged.
 */
package app.auth.login

import localization.LocalizationState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import app.errors.ServerError
import authlogin.AuthLoginViewModel
import servererrormapping.ServerErrorMapper
import recaptcha.RecaptchaResult
import recaptchamapping.RecaptchaResultMapper
import kotlinx.coroutines.launch

suspend fun AuthLoginViewModel.loginUserCoroutine(token: String?) {
    loginUseCase(
        login.value,
        password.value,
        rememberMe.value,
        LocalizationState.currentLanguage(),
        recaptchaResponse = token ?: "",
        onResponse = { viewModelScope.launch { loadingChannel.send(false) } },
        onTwoFactorRequired = { viewModelScope.launch { twoFactorChannel.send(it) } },
        onSuccess = { viewModelScope.launch { loadingChannel.send(null) } },
    ) {
        // Runs as the use case's trailing error callback.
        viewModelScope.launch {
            finishChannel.send(Unit)
            // Only these two error types change state; any other error still signals finishChannel
            // but leaves state as it is.
            when (it) {
                is RecaptchaResult -> state.update { current -> RecaptchaResultMapper.map(it) }
                is ServerError -> {
                    val isHandledByWebview = webviewFallbackHandler.forceWebviewIfUnknown(it)
                    if (!isHandledByWebview) {
                        // The mapped error replaces the whole state; the current value is not
                        // read.
                        state.update { current -> ServerErrorMapper.map(it, false) }
                    } else {
                        loadingChannel.send(null)
                    }
                }
            }
        }
    }
}
