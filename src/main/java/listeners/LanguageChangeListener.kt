/*
 * Declares the picker callback: an implementer overrides onLanguageChanged to react differently,
 * or overrides only recreateActivity to keep the recreation.
 */
package listeners

import language.LanguageOption

/** Told when the user picks another language in the picker; by default the screen recreates. */
interface LanguageChangeListener {
    fun onLanguageChanged(language: LanguageOption) = recreateActivity()

    fun recreateActivity() {}
}
