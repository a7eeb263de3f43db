// Stand-in for reCAPTCHA (a verification service that cannot be had here). Every check fails
// unless a test's own call gives it a token.
package socialsignin

object RecaptchaService {
    /** The token a check returns; null: the check fails. */
    @JvmStatic
    var token: String? = null

    fun execute(action: String): String? = token
}
