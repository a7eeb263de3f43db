// Stand-in for Google sign-in (a sign-in service that cannot be had here). It is not available
// and signs no one in unless a test's own call gives it an account.
package socialsignin

object GoogleSignInService {
    /** The account (e-mail, ID token) a sign-in returns; null: the service is not available. */
    @JvmStatic
    var account: Pair<String, String>? = null

    fun isAvailable(): Boolean = account != null

    fun signIn(): Pair<String, String>? = account
}
