package screen

import fragments.BackPressHandler
import language.LanguageOption
import listeners.LanguageChangeListener

/** Screen hooks of an auth fragment: a language change recreates the activity. */
interface ScreenCallbacks : BackPressHandler, LanguageChangeListener {
    fun recreateActivity()

    fun handleBackPressed(): Boolean

    override fun onBackPressed(): Boolean = handleBackPressed()

    override fun onLanguageChanged(language: LanguageOption) = recreateActivity()
}
