/*
 * invoke builds a new list on every call, always English then Russian, with labels read from the
 * application context's current resources.
 */
package app.ui

import com.evlemex.App
import com.evlemex.R
import language.LanguageOption

/** The languages the app holds texts for (values, values-ru), each shown under its own name. */
class AllLanguagesLookup : () -> List<LanguageOption> {
    override fun invoke(): List<LanguageOption> {
        val context = App.appContext()
        return listOf(
            LanguageOption("en", context.getString(R.string.lang_en)),
            LanguageOption("ru", context.getString(R.string.lang_ru)),
        )
    }
}
