/*
 * A leading "?" is dropped and one added back, so "?a=1" and "a=1" parse alike. Repeated keys keep
 * their first value.
 */
package app.parsing

import android.net.Uri

object QueryStringParser {
    /** "a=1&b=2" as a map; null for an empty string. */
    @JvmStatic
    fun parse(query: String): Map<String, String>? {
        if (query.isEmpty()) return null
        val uri = Uri.parse("?" + query.removePrefix("?"))
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
    }
}
