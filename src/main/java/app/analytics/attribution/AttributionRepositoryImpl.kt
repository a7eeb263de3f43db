/*
 * Collects attribution identifiers (AppsFlyer UID, app instance id, stored UTM and URL query
 * labels, deep link value and advertising id) into one string map, identifies the user with
 * Customer.io and AppsFlyer, and reports install events. buildTrackingParams is the shared source:
 * getTrackingParams returns its map as is, and appendTrackingParams turns it into a query string.
 * Each call reads preferences and the advertising id again. sendInstallEvent turns the network
 * response into a LoginResult.
 */
package app.analytics.attribution

import android.net.Uri
import app.analytics.AnalyticsTracker
import app.analytics.DeepLinkStore
import app.analytics.DeviceTokenRegistry
import app.analytics.contract.AttributionRepository
import android.content.Context
import app.network.ResponseErrorMapper
import app.errors.ServerError
import app.parsing.QueryStringParser
import app.result.LoginResult
import app.identity.CookieLoginState
import app.update2.NetworkClient
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.evlemex.App
import io.customer.sdk.CustomerIO

class AttributionRepositoryImpl(
    val context: Context,
    val network: NetworkClient
) : AttributionRepository {

    override fun identifyUser(email: String, customerUserId: String?) {
        // The flag is set before any SDK call, so it stays true even if a later call throws.
        CookieLoginState.handled = true
        CustomerIO.instance().identify(email)
        // The push token is registered with Customer.io only once
        AnalyticsTracker.userId?.let { userId ->
            if (!DeviceTokenRegistry.registered) {
                CustomerIO.instance().registerDeviceToken(userId)
                DeviceTokenRegistry.registered = true
            }
        }
        // A null customerUserId leaves the AppsFlyer customer id as it was.
        customerUserId?.let { AppsFlyerLib.getInstance().setCustomerUserId(it) }
    }

    override fun getTrackingParams(): Map<String, String>? = buildTrackingParams()

    fun buildTrackingParams(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        AppsFlyerLib.getInstance().getAppsFlyerUID(context)
            ?.takeIf { it.isNotEmpty() }
            ?.let { params["appsflyer_id"] = it }
        AnalyticsTracker.appInstanceId
            .takeIf { it.isNotEmpty() }
            ?.let { params["app_instance_id"] = it }
        // Both stored values are query strings merged with putAll, so URL info overwrites UTM
        // labels that share a key. deep_link_value and gaid, written later, override both.
        App.Prefs.sharedPreferences().getString("apfl_utm_labels", "")?.let {
            QueryStringParser.parse(it)?.let { utm -> params.putAll(utm) }
        }
        App.Prefs.sharedPreferences().getString("apfl_url_info", "")?.let {
            QueryStringParser.parse(it)?.let { url -> params.putAll(url) }
        }
        DeepLinkStore.deepLinkValue?.let {
            params["deep_link_value"] = it
        }
        // The key gaid is always present, so the map and the query are never empty.
        params["gaid"] = getAdvertisingId()
        return params.toMap()
    }

    override fun appendTrackingParams(url: String): String {
        val params = buildTrackingParams()
        // Keys and values are URI-encoded. For example, {a: "x y"} gives "a=x%20y", which is
        // joined with & when the URL already has a "?".
        val query = params.entries.joinToString("&") { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }
        return if (url.contains("?")) "$url&$query" else "$url?$query"
    }

    override suspend fun sendInstallEvent(
        appFlyerID: String,
        appInstanceId: String,
        gaid: String
    ): LoginResult<Boolean?> {
        val response = network.sendInstallEvent(appFlyerID, appInstanceId, gaid)

        return if (response.isSuccess) {
            // A successful transport can still fail: any code other than 0 becomes a Failure
            // carrying the body's code and message.
            when (response.code) {
                0 -> LoginResult.LoginSuccess(response.data?.startAppsflyer)
                else -> LoginResult.Failure(
                    ServerError.ServerError(response.data?.code, response.data?.message)
                )
            }
        } else {
            // The error object's code and message are used first. Without one, ResponseErrorMapper
            // builds the error from the whole response.
            response.error?.let {
                LoginResult.Failure(ServerError.ServerError(it.code, it.message))
            } ?: LoginResult.Failure(ResponseErrorMapper.toServerError(response))
        }
    }

    override fun getAdvertisingId(): String = try {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        // Returns "0" when ad tracking is limited, when the id is null, or when the lookup throws.
        if (!info.isLimitAdTrackingEnabled) info.id ?: "0" else "0"
    } catch (e: Exception) {
        "0"
    }
}
