package app.ui

import com.evlemex.App
import com.evlemex.R
import language.LanguageOption

/** The languages the app offers, each shown under its own name. */
class AllLanguagesLookup : () -> List<LanguageOption> {
    override fun invoke(): List<LanguageOption> {
        val context = App.appContext()
        return listOf(
            LanguageOption("en", context.getString(R.string.lang_en)),
            LanguageOption("ru", context.getString(R.string.lang_ru)),
            LanguageOption("es", context.getString(R.string.lang_es)),
            LanguageOption("pt", context.getString(R.string.lang_pt)),
            LanguageOption("de", context.getString(R.string.lang_de)),
            LanguageOption("fr", context.getString(R.string.lang_fr)),
        )
    }
}
