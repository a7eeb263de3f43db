package recaptcha

import app.result.LoginError

/** A reCAPTCHA check that did not give a token. */
class RecaptchaResult(val reason: String?) : LoginError
