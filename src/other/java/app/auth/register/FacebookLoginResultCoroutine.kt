/*
 * Handles an error from a Facebook login, emitting on successEvents first in every case and then
 * mapping server or recaptcha errors into stateFlow.
 */
package app.auth.register

import app.auth.exception.LoginError
import app.auth.exception.RecaptchaErrorMapper
import app.auth.exception.RecaptchaResult
import app.auth.exception.ServerError
import app.auth.exception.ServerErrorMapper
import kotlinx.coroutines.flow.update

internal suspend fun AuthRegisterViewModel.facebookLoginResultCoroutine(it: LoginError) {
    successEvents.send(Unit)
    when (it) {
        is ServerError -> {
            // If forceWebviewIfUnknown returns true, stateFlow keeps its current value and
            // loginFlagEvents receives null instead of an error state.
            val wasHandledByForce = webviewFallbackHandler.forceWebviewIfUnknown(it)
            if (!wasHandledByForce) stateFlow.update { _ -> ServerErrorMapper.toErrorState(it, isLogin = false) }
            else loginFlagEvents.send(null)
        }
        is RecaptchaResult -> {
            stateFlow.update { _ -> RecaptchaErrorMapper.toErrorState(it) }
        }
    }
}
