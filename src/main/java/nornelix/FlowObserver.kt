/*
 * Joins the back-press and language-change hooks for one screen and sends a language change to
 * onRecreateRequested rather than recreateActivity.
 */
package nornelix

import fragments.BackPressHandler
import language.LanguageOption
import listeners.LanguageChangeListener

/** Screen hooks of the check-e-mail screen: a language change asks for a recreation. */
interface FlowObserver : BackPressHandler, LanguageChangeListener {
    fun onRecreateRequested()

    override fun onLanguageChanged(language: LanguageOption) = onRecreateRequested()
}
