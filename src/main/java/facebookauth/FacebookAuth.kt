/*
 * Runs the Facebook log-in through FacebookLoginService and reports to a single callback.
 * registerCallback or setCallback stores the callback, and onDestroy clears it. logIn calls
 * showFacebookError when the account is null; otherwise it passes the pair's first and second
 * values on as e-mail and token.
 */
package facebookauth

import android.content.Intent
import androidx.fragment.app.Fragment
import socialsignin.FacebookLoginService

/** The app's Facebook log-in: tells the callback the e-mail and access token, or the failure. */
class FacebookAuth {
    /**
     * Renamed for the JVM because the property's setter would otherwise clash with the setCallback
     * method below.
     */
    @set:JvmName("assignCallback")
    var callback: FacebookAuthCallback? = null

    fun registerCallback(callback: FacebookAuthCallback?) {
        this.callback = callback
    }

    fun setCallback(callback: FacebookAuthCallback?) = registerCallback(callback)

    /**
     * If no callback is set, the outcome is dropped without notice.
     */
    fun logIn(fragment: Fragment) {
        val account = FacebookLoginService.logIn()
        if (account == null) callback?.showFacebookError()
        else callback?.onFacebookAuthDataSuccess(account.first, account.second)
    }

    /** The log-in answers directly, so no activity result is waited for. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit

    fun onDestroy() {
        callback = null
    }
}

interface FacebookAuthCallback {
    fun onFacebookAuthDataSuccess(email: String?, token: String?)

    /**
     * Forwards to onFacebookAuthError by default, so an implementer may override either one; that
     * method's default does nothing.
     */
    fun showFacebookError() = onFacebookAuthError()

    fun onFacebookAuthError() {}
}
