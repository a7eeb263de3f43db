/*
 * Turns a failed reCAPTCHA check into the app's error state.
 */
package recaptchamapping

import app.common.ErrorState
import com.evlemex.R
import recaptcha.RecaptchaResult

object RecaptchaResultMapper {
    /**
     * Every result maps to the same string resource; reason is not shown.
     */
    fun map(result: RecaptchaResult): ErrorState = ErrorState.Resource(R.string.error_recaptcha)

    fun toErrorState(result: RecaptchaResult): ErrorState = map(result)
}
