/*
 * Holds one pending link for the next load. save sets both link and the pending flag, and uri is
 * just another name for link. deepLinkValue parses the link again on each read and is null when
 * there is no link or parsing fails.
 */
package app.analytics

import android.net.Uri

/** The deep link kept for the next cabinet load. */
object DeepLinkStore {
    /** The kept link, null once a cabinet load used it. */
    @JvmStatic
    var link: String? = null

    var uri: String?
        get() = link
        set(value) { link = value }

    /** True from when a link is kept until the open cabinet reloads for it. */
    @JvmStatic
    var hasPendingDeepLink = false

    /** The link's deep_link_value parameter, sent with the tracking parameters. */
    val deepLinkValue: String?
        get() = link?.let { runCatching { Uri.parse(it).getQueryParameter("deep_link_value") }.getOrNull() }

    @JvmStatic
    fun save(value: String) {
        link = value
        hasPendingDeepLink = true
    }

    @JvmStatic
    fun saveLinkForNextLogin(value: String) = save(value)
}
