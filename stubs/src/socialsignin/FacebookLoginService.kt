// Stand-in for Facebook login (a sign-in service that cannot be had here). Every log-in fails
// unless a test's own call gives it an account.
package socialsignin

object FacebookLoginService {
    /** The account (e-mail, access token) a log-in returns; null: log-in fails. */
    @JvmStatic
    var account: Pair<String, String>? = null

    fun logIn(): Pair<String, String>? = account
}
