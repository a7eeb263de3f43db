package listeners

import language.LanguageOption

/** Told when the user picks another language in the picker. */
interface LanguageChangeListener {
    fun onLanguageChanged(language: LanguageOption)
}
