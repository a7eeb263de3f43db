/*
 * Starts a Facebook social login through the view model's use case and routes the outcome back
 * into the view model. The execute method passes the token, email, provider, locale and name along
 * with three callbacks. Each nested task delivers one result: a success value, two-factor
 * navigation data, or a retry signal followed by error handling.
 */
package app.auth.login

import failure.LoginError
import kotlinx.coroutines.flow.update
import locale.LocalizationState
import app.auth.twofactor.TwoFactorNavigationData
import recaptcha.RecaptchaResult
import recaptchastate.RecaptchaErrorState
import server.ServerError
import serverstate.fromServerError

internal class FacebookLoginTask(
    private val viewModel: AuthLoginViewModel,
    private val accessToken: String,
    private val email: String,
    private val name: String?
) {

    suspend fun execute() {
        viewModel.socialLoginUseCase.requestSocialLoginDefault(
            accessToken,
            email,
            "facebook",
            LocalizationState.currentLocale(),
            name ?: "",
            BooleanActionHandler(viewModel, 0),
            FormSubmitHandler(viewModel, 0),
            LoginLambda(viewModel, 0)
        )
    }

    internal class FacebookSuccessTask(
        private val viewModel: AuthLoginViewModel,
        private val value: Boolean?
    ) {
        suspend fun execute() {
            viewModel.facebookSuccessChannel.send(value)
        }
    }

    internal class FacebookFailureTask(
        private val viewModel: AuthLoginViewModel,
        private val navigation: TwoFactorNavigationData
    ) {
        suspend fun execute() {
            viewModel.twoFactorChannel.send(navigation)
        }
    }

    internal class FacebookResultTask(
        private val viewModel: AuthLoginViewModel,
        private val loginError: LoginError?
    ) {
        suspend fun execute() {
            // The retry signal is sent first, whatever the error is.
            viewModel.retryChannel.send(Unit)
            if (loginError is ServerError) {
                // If the fallback forces a webview, null goes to the success channel instead of an
                // error being set.
                val forced = viewModel.webviewFallbackHandler.forceWebviewIfUnknown(loginError)
                if (forced) {
                    viewModel.facebookSuccessChannel.send(null)
                } else {
                    viewModel.errorState.update { loginError.fromServerError(shouldShowSignUpButton = false) }
                }
            } else if (loginError is RecaptchaResult) {
                viewModel.errorState.update { RecaptchaErrorState.from(loginError) }
            }
        }
    }
}
