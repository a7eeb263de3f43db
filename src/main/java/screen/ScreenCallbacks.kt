/*
 * Joins the back-press and language-change hooks for a screen; onBackPressed forwards to
 * handleBackPressed and returns its result unchanged.
 */
package screen

import fragments.BackPressHandler
import listeners.LanguageChangeListener

/** Screen hooks of an auth fragment: a language change recreates the activity. */
interface ScreenCallbacks : BackPressHandler, LanguageChangeListener {
    override fun recreateActivity()

    fun handleBackPressed(): Boolean

    override fun onBackPressed(): Boolean = handleBackPressed()
}
