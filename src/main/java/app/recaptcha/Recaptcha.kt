/*
 * verify calls exactly one callback: onToken with a non-empty token, or onError with a
 * RecaptchaResult when the service gives null or an empty token. The action is passed by its enum
 * name, such as "SOCIAL_LOGIN".
 */
package app.recaptcha

import app.result.LoginError
import recaptcha.RecaptchaResult
import socialsignin.RecaptchaService

enum class RecaptchaAction { SOCIAL_LOGIN }

/** The app's reCAPTCHA check: gives a token for the action, or a failed RecaptchaResult. */
class Recaptcha {
    suspend fun verify(action: RecaptchaAction, onToken: suspend (String) -> Unit, onError: suspend (LoginError) -> Unit) {
        val token = RecaptchaService.execute(action.name)
        if (token.isNullOrEmpty()) onError(RecaptchaResult("reCAPTCHA gave no token")) else onToken(token)
    }
}
