/*
 * Runs a login attempt for the two-factor screen and turns its outcome into view-model updates.
 * run() reads the login inputs from the view model's saved state. It then calls either the
 * password login use case or the social login use case, passing the current two-factor code and
 * the optional recaptcha token, which defaults to empty. The inner classes hold suspend steps that
 * signal the view model's channels, and the handlers write the view model's error state.
 */
package auth.twofactor

import app.auth.login.LoginLambda
import auth.sociallogin.LoginUseCase
import kotlinx.coroutines.flow.update
import app.errors.ServerError
import app.result.LoginError
import localization.LocalizationState
import recaptcha.RecaptchaResult
import recaptchamapping.RecaptchaResultMapper
import servererrormapping.ServerErrorMapper
import app.auth.ui2.AuthFunctionAction

class LoginUserJob(
    private val viewModel: TwoFactorViewModel,
    private val recaptchaToken: String?,
) {
    /**
     * A getter rather than a stored field, so each access reads the view model's current use case.
     */
    private val loginUseCase: LoginUseCase get() = viewModel.loginUseCase

    suspend fun run() {
        val savedState = viewModel.savedStateHandle
        val login = savedState.get<String?>("login") ?: ""
        val twoFactorToken = savedState.get<String?>("google_two_factor_token") ?: ""
        val socialLoginProvider = savedState.get<String?>("social_login_provider") ?: ""

        // The social branch needs all three values to be non-empty; for example, login "a" with an
        // empty token and provider "google" takes the password branch.
        if (login.isEmpty() || twoFactorToken.isEmpty() || socialLoginProvider.isEmpty()) {
            val login = savedState.get<String?>("login") ?: ""
            val password = savedState.get<String?>("password") ?: ""
            // A missing "remember" entry is sent as false.
            val rememberMe = savedState.get<Boolean?>("remember") ?: false
            loginUseCase.launchRequest(
                login = login,
                password = password,
                rememberMe = rememberMe,
                language = LocalizationState.current(),
                twoFactorCode = viewModel.codeState.value,
                recaptchaToken = recaptchaToken ?: "",
                onSuccess = AuthFunctionAction(viewModel, 1),
                onError = LoginLambda(viewModel, 1),
            )
        } else {
            // The same two-factor code and recaptcha token reach both branches; this branch also
            // passes the stored social token and the password use case's integrity token.
            viewModel.socialLoginUseCase.launchLogin(
                recaptchaToken = recaptchaToken ?: "",
                loginType = login,
                appId = "3",
                accessToken = "",
                provider = socialLoginProvider,
                language = LocalizationState.current(),
                integrityToken = viewModel.loginUseCase.integrityToken,
                googleTwoFactorToken = twoFactorToken,
                twoFactorCode = viewModel.codeState.value,
                analyticsHeaders = emptyMap(),
                onLoggedIn = LoginResultCallback(viewModel),
                onTwoFactorRequired = EmptyCallback(),
                onError = LoginLambda(viewModel, 1),
            )
        }
    }

    inner class LoginUserNavigation {
        suspend fun run() {
            viewModel.loginSuccessChannel.send(Unit)
        }
    }

    /**
     * LoginResultHandler and LoginErrorHandler below have identical bodies.
     */
    inner class LoginResultHandler(private val loginError: LoginError) {
        suspend fun run() {
            // The navigation signal is sent first, so with a rendezvous channel the error mapping
            // waits until a collector receives it.
            viewModel.navigationChannel.send(Unit)
            when (loginError) {
                is ServerError -> {
                    // When this returns true, the login-success signal is sent instead of an
                    // error, and errorState is left unchanged.
                    val forcedWebview = viewModel.webviewFallbackHandler.forceWebviewIfUnknown(loginError)
                    if (!forcedWebview) {
                        // The server error is mapped with isLogin = false.
                        viewModel.errorState.update { ServerErrorMapper.toErrorState(loginError, isLogin = false) }
                    } else {
                        viewModel.loginSuccessChannel.send(Unit)
                    }
                }
                is RecaptchaResult -> {
                    viewModel.errorState.update { RecaptchaResultMapper.toErrorState(loginError) }
                }
                else -> {
                    // ignore
                }
            }
        }
    }

    inner class LoginSuccessNavigation {
        suspend fun run() {
            viewModel.loginSuccessChannel.send(Unit)
        }
    }

    inner class LoginErrorHandler(private val loginError: LoginError) {
        suspend fun run() {
            viewModel.navigationChannel.send(Unit)
            when (loginError) {
                is ServerError -> {
                    val forcedWebview = viewModel.webviewFallbackHandler.forceWebviewIfUnknown(loginError)
                    if (!forcedWebview) {
                        viewModel.errorState.update { ServerErrorMapper.toErrorState(loginError, isLogin = false) }
                    } else {
                        viewModel.loginSuccessChannel.send(Unit)
                    }
                }
                is RecaptchaResult -> {
                    viewModel.errorState.update { RecaptchaResultMapper.toErrorState(loginError) }
                }
                else -> {
                    // ignore
                }
            }
        }
    }
}
