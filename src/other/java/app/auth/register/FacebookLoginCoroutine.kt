/*
 * Starts a Facebook login through the social login use case, and sends its three callbacks to the
 * Facebook flag, two-factor and result handlers.
 */
package app.auth.register

import androidx.lifecycle.viewModelScope
import app.common.LocalizationState
import kotlinx.coroutines.launch

internal suspend fun AuthRegisterViewModel.facebookLoginCoroutine(userId: String, accessToken: String, email: String?) {
    // Each callback launches its handler in viewModelScope instead of running it inline, and a
    // null email is sent as an empty string.
    socialLoginUseCase.requestSocialLoginDefault(
        id = userId,
        token = accessToken,
        source = "facebook",
        localizationState = LocalizationState.current(),
        email = email.orEmpty(),
        registerStateObserver = { viewModelScope.launch { facebookLoginFlagCoroutine() } },
        inputSubmitter = { viewModelScope.launch { facebookLoginStateCoroutine(it) } },
        registerEventObserver = { viewModelScope.launch { facebookLoginResultCoroutine(it) } }
    )
}
