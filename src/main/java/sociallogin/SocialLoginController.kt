/*
 * One-method listener the social log-in view reports a Google choice to.
 */
package sociallogin

/** Told when the user picks Google in the social log-in box. */
interface SocialLoginController {
    fun onSocialLoginGoogleClicked()
}
