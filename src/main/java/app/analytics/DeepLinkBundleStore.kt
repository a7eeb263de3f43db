/*
 * Keeps process-wide state about the latest deep link in plain mutable fields that every caller
 * shares. store splits a link's query into params and a Bundle. parsePath turns a link into a path
 * that starts with a slash, and isValid only checks that parsePath gives non-null.
 * resolveUrlWithStringParams pulls a nested web address out of a query parameter.
 */
package app.analytics

import android.net.Uri
import android.os.Bundle

/**
 * What the app knows of the last deep link: its parameters (sent with analytics events), the
 * cabinet path a cross-auth link opens once, and the flags of its open event.
 */
object DeepLinkBundleStore {
    /**
     * Rebuilt on every store call: deeplink_url holds the whole link, then one string per query
     * parameter, so a parameter that is itself named deeplink_url overwrites it.
     */
    var bundle: Bundle? = null
    var params: Map<String, String> = emptyMap()
    var pendingPath: String? = null
    var deferredScreenOpen = false
    var pendingOpenEvent = false
    var loggedOut = false
    var handled = false

    /** The path a cross-auth link gives: the cabinet path of the next load. */
    var source: String?
        get() = pendingPath
        set(value) { pendingPath = value }

    /** A link whose link or deep_link_value parameter is itself a web address opens that address. */
    fun resolveUrlWithStringParams(url: String): String? {
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return null
        // Opaque URIs such as mailto: have no readable query, and getQueryParameter throws on
        // them, so they return null before that call.
        if (uri.isOpaque) return null
        // link is checked before deep_link_value, so when both are present link wins.
        val target = uri.getQueryParameter("link") ?: uri.getQueryParameter("deep_link_value")
        return target?.takeIf { it.startsWith("http://") || it.startsWith("https://") }
    }

    /** Keeps the link's parameters for the events; DeepLinkStore keeps the link for the cabinet. */
    fun store(link: String) {
        val uri = Uri.parse(link)
        val values = LinkedHashMap<String, String>()
        if (!uri.isOpaque) {
            // Repeated names keep only their first value, and a null value is stored as an empty
            // string.
            for (name in uri.queryParameterNames) values[name] = uri.getQueryParameter(name) ?: ""
        }
        params = values
        bundle = Bundle().apply {
            putString("deeplink_url", link)
            for ((key, value) in values) putString(key, value)
        }
    }

    fun persistLink(link: String) = store(link)

    /** The cabinet path a link opens: its path, with the host first for an app-scheme link. */
    fun parsePath(link: String?): String? {
        if (link.isNullOrEmpty()) return null
        val uri = runCatching { Uri.parse(link) }.getOrNull() ?: return null
        if (uri.isOpaque) return null
        // An http or https link with path /a/b gives "/a/b". A custom-scheme link with host h and
        // path /p/ gives "h/p", which becomes "/h/p" below.
        val path = if (uri.scheme == "http" || uri.scheme == "https") uri.path
        else listOfNotNull(uri.host, uri.path?.trim('/')?.takeIf { it.isNotEmpty() }).joinToString("/")
        // An empty path or a lone "/" counts as no path and yields null, so isValid rejects a bare
        // home link.
        return path?.takeIf { it.isNotEmpty() && it != "/" }?.let { if (it.startsWith("/")) it else "/$it" }
    }

    fun isValid(link: String?): Boolean = parsePath(link) != null
}
