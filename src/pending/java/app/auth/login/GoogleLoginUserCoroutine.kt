package app.auth.login

import localization.LocalizationState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import servererror.ServerError
import servererrormapping.ServerErrorMapper
import recaptcha.RecaptchaResult
import recaptchamapping.RecaptchaResultMapper

internal suspend fun AuthLoginViewModel.googleLoginUserCoroutine(
    email: String,
    name: String,
    token: String?,
) {
    // A null token is sent as an empty string. Each callback launches its own coroutine, so the
    // use case never waits on a channel send.
    socialLoginUseCase.requestSocialLoginDefault(
        email = email,
        name = name,
        type = "google",
        language = LocalizationState.currentLanguage(),
        recaptchaResponse = token ?: "",
        onFlagChanged = { viewModelScope.launch { loadingChannel.send(it) } },
        onEmitResult = { viewModelScope.launch { twoFactorChannel.send(it) } },
        onHandleResult = {
            viewModelScope.launch {
                // Finish is signalled before the result is handled, even for result types the when
                // skips.
                finishChannel.send(Unit)
                when (it) {
                    is ServerError -> {
                        val isHandledByWebview = webviewFallbackHandler.forceWebviewIfUnknown(it)
                        if (!isHandledByWebview) {
                            state.update { current -> ServerErrorMapper.map(it, false) }
                        } else {
                            // Once the webview takes over, loading gets null and the error state
                            // is left unchanged.
                            loadingChannel.send(null)
                        }
                    }
                    is RecaptchaResult -> state.update { current -> RecaptchaResultMapper.map(it) }

                }
            }
        },
    )
}
