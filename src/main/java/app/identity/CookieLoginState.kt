/*
 * handled starts false in each process. asBundle builds a fresh Bundle on every call while handled
 * is true.
 */
package app.identity

import android.os.Bundle

/** Whether the signed-in user has been identified to Customer.io in this process. */
object CookieLoginState {
    @JvmStatic
    var handled = false

    /** The login state added to the page's analytics events: null until the user is identified. */
    @JvmStatic
    fun asBundle(): Bundle? = if (handled) Bundle().apply { putString("logged_in", "1") } else null
}
