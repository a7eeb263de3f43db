/*
 * Runs Google sign-in through GoogleSignInService and passes the result to callback. signIn
 * suspends, so it runs in a coroutine. A null account goes to showGoogleError; otherwise the
 * pair's first and second values go out as e-mail and token, and with no callback set the result
 * is dropped.
 */
package googleauth

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import socialsignin.GoogleSignInService

/** The app's Google sign-in: tells [callback] the signed-in e-mail and token, or the failure. */
class GoogleAuth {
    /**
     * Renamed for the JVM so that the setter does not clash with the setCallback method below.
     */
    @set:JvmName("assignCallback")
    var callback: GoogleAuthCallback? = null

    fun setCallback(callback: GoogleAuthCallback?) {
        this.callback = callback
    }

    /**
     * The availability answer comes entirely from GoogleSignInService.isAvailable.
     */
    fun isAvailable(context: Context): Boolean = GoogleSignInService.isAvailable()

    suspend fun signIn(fragment: Fragment) {
        val account = GoogleSignInService.signIn()
        if (account == null) callback?.showGoogleError()
        else callback?.onGoogleAuthSuccess(account.first, account.second)
    }

    /** The sign-in answers directly, so no activity result is waited for. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
}

interface GoogleAuthCallback {
    fun onGoogleAuthSuccess(email: String?, token: String?)

    /**
     * Forwards to onGoogleAuthError, whose default does nothing, so overriding either one is
     * enough.
     */
    fun showGoogleError() = onGoogleAuthError()

    fun onGoogleAuthError() {}
}
