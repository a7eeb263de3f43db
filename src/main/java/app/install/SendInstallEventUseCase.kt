/*
 * Gathers the three ids and hands the repository's LoginResult to exactly one of the two
 * callbacks.
 */
package app.install

import app.analytics.AnalyticsTracker
import app.analytics.contract.AttributionRepository
import app.result.LoginResult
import com.appsflyer.AppsFlyerLib
import android.content.Context

/**
 * Sends the install event (AppsFlyer id, app instance id, advertising id) to the API server:
 * [onSuccess] gets the answer's start_appsflyer, [onError] why it failed.
 */
class SendInstallEventUseCase(private val context: Context, private val repository: AttributionRepository) {
    suspend operator fun invoke(onSuccess: (Boolean?) -> Unit, onError: (Any) -> Unit) {
        // A null AppsFlyer id is sent as an empty string; the call is not skipped.
        val appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context) ?: ""
        // getAdvertisingId is an ordinary call, so it runs on whatever dispatcher invokes this
        // suspend function.
        when (val result = repository.sendInstallEvent(appsFlyerId, AnalyticsTracker.appInstanceId, repository.getAdvertisingId())) {
            is LoginResult.LoginSuccess -> onSuccess(result.data)
            is LoginResult.Failure -> onError(result.error)
        }
    }
}
