/*
 * Receives commands from page scripts. sendCommand handles fire-and-forget commands such as a
 * toast or the Play in-app review flow. sendCommandWithCallback answers by posting a kind-0
 * DeferredAction to the WebView, which calls NativeBridge.receiveResponse. A non-null tag on
 * sendCommand sends the command down the callback path before it is matched locally.
 */
package app.webbridge

import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import com.evlemex.activities.WebViewActivity
import app.utils.IntentLauncher
import app.main.TaskHandler

@Suppress("UNCHECKED_CAST")
class CommandBridge(activityCallback: WebViewActivity, val webView: WebView) {
    val activity: WebViewActivity = activityCallback

    @JavascriptInterface
    fun sendCommand(command: String, value: String?, issuingExternalTag: String?) {
        // Both paths run for the same command, so a tagged showToast also gets an "Unknown
        // command" reply.
        if (issuingExternalTag != null) {
            sendCommandWithCallback(command, value, issuingExternalTag)
        }

        when (command) {
            "showToast" -> if (!value.isNullOrEmpty()) {
                Toast.makeText(activity, value, Toast.LENGTH_LONG).show()
            }

            "showRateApp" -> {
                // Play Services availability is checked once and cached
                val cachedAvailability = IntentLauncher.playServicesAvailable
                val isAvailable: Boolean
                // The first check is stored in IntentLauncher, so later requests skip the Play
                // Services query.
                if (cachedAvailability != null) {
                    isAvailable = cachedAvailability
                } else {
                    isAvailable =
                        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
                    IntentLauncher.playServicesAvailable = isAvailable
                }
                if (isAvailable) {
                    val applicationContext = activity.applicationContext
                    val context = applicationContext ?: activity
                    val reviewManager = ReviewManagerFactory.create(context)
                    // The cast to Task<Any?> fits the TaskHandler listener type; this is the
                    // unchecked cast the class annotation suppresses.
                    val task = reviewManager.requestReviewFlow() as Task<Any?>
                    // TaskHandler sees failures as well as successes.
                    task.addOnCompleteListener(TaskHandler(0, reviewManager, activity))
                }
            }

            "logMessage" -> {}
        }
    }

    @JavascriptInterface
    fun sendCommandWithCallback(command: String, value: String?, callbackId: String) {
        when (command) {
            "getDeviceInfo" -> {
                // The reply is posted because JavascriptInterface methods run off the UI thread,
                // and WebView calls must be made on it.
                webView.post(
                    DeferredAction(
                        this,
                        callbackId,
                        "Android Device, API " + Build.VERSION.SDK_INT,
                        0
                    )
                )
            }

            else -> {
                // Every other command name gets an error text through the same callback, so each
                // tagged request receives a reply.
                webView.post(
                    DeferredAction(
                        this,
                        callbackId,
                        "Unknown command: $command",
                        0
                    )
                )
            }
        }
    }
}
