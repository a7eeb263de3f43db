package app.identity

/** Whether the signed-in user has been identified to Customer.io in this process. */
object CookieLoginState {
    @JvmStatic
    var handled = false
}
