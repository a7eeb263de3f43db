/*
 * Starts a Google login through the social login use case, and sends its three callbacks to the
 * Google flag, two-factor and result handlers.
 */
package app.auth.register

import androidx.lifecycle.viewModelScope
import app.common.LocalizationState
import kotlinx.coroutines.launch

internal suspend fun AuthRegisterViewModel.googleLoginCoroutine(userId: String, idToken: String, email: String?) {
    // Callbacks launch in viewModelScope, and a null email is sent as an empty string.
    socialLoginUseCase.requestSocialLoginDefault(
        id = userId,
        token = idToken,
        source = "google",
        localizationState = LocalizationState.current(),
        email = email.orEmpty(),
        registerStateObserver = { viewModelScope.launch { googleLoginFlagCoroutine() } },
        inputSubmitter = { viewModelScope.launch { googleLoginStateCoroutine(it) } },
        registerEventObserver = { viewModelScope.launch { googleLoginResultCoroutine(it) } }
    )
}
