package language

/** One language the app offers: its code, the name it shows and its path on the web site. */
data class LanguageOption(val code: String, val name: String, val path: String = code)
