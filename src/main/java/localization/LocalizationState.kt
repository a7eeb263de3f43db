/*
 * Resolves the app's language code from preferences, falling back to the device language and then
 * to "en". The stored choice is read from preferences on every access and never cached. It is
 * written with commit = true, so it is stored synchronously before setLanguage returns. Every
 * accessor except localizationCode resolves through currentCode.
 */
package localization

import androidx.core.content.edit
import app.ui.AllLanguagesLookup
import com.evlemex.App
import java.util.Locale

/**
 * The app's language: the code chosen in the picker, kept in preferences under "app_language"
 * (read by MainActivity.attachBaseContext), else the device language when the app offers it.
 */
object LocalizationState {
    const val PREF_KEY = "app_language"

    /**
     * Built on first access, when currentCode first needs the list of offered languages.
     */
    val languageStore by lazy(AllLanguagesLookup())

    /** The chosen code, "" while none is chosen. */
    var selectedCode: String
        get() = App.prefs().getString(PREF_KEY, "") ?: ""
        set(value) = App.prefs().edit(commit = true) { putString(PREF_KEY, value) }

    /**
     * Unlike keyName and the functions below, this returns the raw stored choice, which may be
     * empty.
     */
    val localizationCode: String get() = selectedCode

    val keyName: String get() = currentCode()

    fun setLanguage(code: String) {
        selectedCode = code
    }

    /**
     * Example: with no stored choice and a device language of "de", the result is "de" if
     * languageStore offers it, else "en".
     */
    fun currentCode(): String = selectedCode.ifEmpty {
        val device = Locale.getDefault().language
        languageStore.firstOrNull { it.code == device }?.code ?: "en"
    }

    /**
     * These four are interchangeable names for currentCode.
     */
    fun currentLanguage(): String = currentCode()
    fun languageCode(): String = currentCode()
    fun current(): String = currentCode()
    fun currentLocale(): String = currentCode()
}
