/*
 * Turns every language change into a restartActivity call; the chosen language itself is not
 * passed on.
 */
package sociallogin

import language.LanguageOption
import listeners.LanguageChangeListener

/** The log-in screen's hook for a language change: it restarts the activity. */
interface SocialLoginCallback : LanguageChangeListener {
    fun restartActivity()

    override fun onLanguageChanged(language: LanguageOption) = restartActivity()
}
