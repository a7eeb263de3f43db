/*
 * Requests a social login for the given provider and turns each outcome into a channel send or a
 * state update on the view model. Success sends null on loadingChannel, and a two-factor request
 * sends navigation data to twoFactorChannel. Every error first signals finishChannel. A
 * ServerError then goes to the webview fallback or is mapped into state, and a RecaptchaResult is
 * mapped into state.
 */
package app.auth.login

import localization.LocalizationState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.auth.twofactor.TwoFactorNavigationData
import app.errors.ServerError
import authlogin.AuthLoginViewModel
import servererrormapping.ServerErrorMapper
import recaptcha.RecaptchaResult
import recaptchamapping.RecaptchaResultMapper

suspend fun AuthLoginViewModel.googleLoginUserCoroutine(
    email: String,
    provider: String,
    accessToken: String?,
) {
    // A null token is sent as an empty string. Each callback launches its own coroutine, so the
    // use case never waits on a channel send.
    // The provider's name is also the login type.
    socialLoginUseCase.requestSocialLogin(
        loginType = provider,
        accessToken = accessToken ?: "",
        provider = provider,
        language = LocalizationState.currentLanguage(),
        integrityToken = loginUseCase.integrityToken,
        onLoggedIn = { viewModelScope.launch { loadingChannel.send(null) } },
        onTwoFactorRequired = { login, twoFactorToken, loginProvider ->
            viewModelScope.launch {
                // The typed email wins; only when it is empty, for example "", is the login
                // returned by the use case used instead.
                twoFactorChannel.send(TwoFactorNavigationData(rememberMe.value, email.ifEmpty { login }, "", twoFactorToken, loginProvider))
            }
        },
        onError = {
            viewModelScope.launch {
                finishChannel.send(Unit)
                when (it) {
                    is ServerError -> {
                        // When the fallback takes the error, no message is mapped and
                        // loadingChannel gets null, the same value the success path sends.
                        val isHandledByWebview = webviewFallbackHandler.forceWebviewIfUnknown(it)
                        if (!isHandledByWebview) {
                            state.update { current -> ServerErrorMapper.map(it, false) }
                        } else {
                            loadingChannel.send(null)
                        }
                    }
                    is RecaptchaResult -> state.update { current -> RecaptchaResultMapper.map(it) }

                }
            }
        },
    )
}
