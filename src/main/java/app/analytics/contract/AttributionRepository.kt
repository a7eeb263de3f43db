/*
 * Implementations supply tracking parameters, which callers read as a map or append to URLs, and
 * send the install event, whose LoginResult wraps the server's Boolean answer.
 */
package app.analytics.contract

import app.result.LoginResult

/** Attribution: who the user is for the outside services, and the tracking parameters of a URL. */
interface AttributionRepository {
    fun identifyUser(email: String, customerUserId: String?)

    fun getTrackingParams(): Map<String, String>?

    /** The URL with the tracking parameters appended to its query. */
    fun appendTrackingParams(url: String): String

    suspend fun sendInstallEvent(appFlyerID: String, appInstanceId: String, gaid: String): LoginResult<Boolean?>

    fun getAdvertisingId(): String
}
