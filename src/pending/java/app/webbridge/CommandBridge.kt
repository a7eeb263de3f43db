package app.webbridge

import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.evlemex.activities.WebViewActivity
import intents.IntentLauncher
import java.util.Locale
import app.main.TaskHandler
import playcore.PlayLogger
import playcore.ReviewRunnable
import playservices.PlayServices
import playservices.PlayServicesVersion
import review.ReviewException
import review.ReviewManager
import review.ReviewRequest
import review.ReviewService
import reviewerrors.ReviewErrorCodes

/**
 * Entry point for named commands from the page. Unrecognised commands are ignored.
 */
class CommandBridge(activityCallback: WebViewActivity, val webView: WebView) {
    val activity: WebViewActivity = activityCallback

    @JavascriptInterface
    fun sendCommand(command: String, value: String?, issuingExternalTag: String?) {
        // With a tag, the callback reply is sent first and the command is still handled below. A
        // tagged showToast both replies "Unknown command" and shows the toast.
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
                // Availability is checked once (0 means available) and cached, so later changes
                // are not seen.
                if (cachedAvailability != null) {
                    isAvailable = cachedAvailability
                } else {
                    isAvailable =
                        PlayServices.instance.checkAvailability(activity, PlayServicesVersion.CODE) == 0
                    IntentLauncher.playServicesAvailable = isAvailable
                }
                if (isAvailable) {
                    val applicationContext = activity.applicationContext
                    // Prefers the application context and falls back to the activity when it is
                    // null.
                    val context = applicationContext ?: activity
                    val reviewManager = ReviewManager(ReviewService(context))
                    val reviewService = reviewManager.service
                    val logger = ReviewService.logger
                    logger.log("requestInAppReview (%s)", arrayOf<Any?>(reviewService.packageName))
                    val connector = reviewService.connector
                    val task: Task<Any>
                    // Without a connector, no request is posted. The task fails at once with error
                    // code -1.
                    if (connector == null) {
                        if (Log.isLoggable("PlayCore", Log.ERROR)) {
                            Log.e(
                                "PlayCore",
                                PlayLogger.format(
                                    logger.tag,
                                    "Play Store app is either not installed or not the official version",
                                    arrayOf<Any?>()
                                )
                            )
                        }
                        val errorCode = -1
                        val errorNames = ReviewErrorCodes.names
                        val detail = if (!errorNames.containsKey(errorCode)) {
                            ""
                        } else {
                            (errorNames[errorCode] as String?) +
                                " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#" +
                                (ReviewErrorCodes.anchors[errorCode] as String?) + ")"
                        }
                        val message = String.format(
                            Locale.getDefault(),
                            "Review Error(%d): %s",
                            errorCode,
                            detail
                        )
                        val status = Status(-1, message, null, null)
                        task = Tasks.forException(ReviewException(status))
                    } else {
                        val source = TaskCompletionSource<Any>()
                        val request = ReviewRequest(reviewService, source, source)
                        // The request runs on the connector's handler thread and completes the
                        // task through source.
                        connector.handler().post(ReviewRunnable(connector, source, source, request))
                        task = source.task
                    }
                    // Attached on both paths, so TaskHandler sees failures as well as successes.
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
                // Replies go through webView.post because kind 0 calls evaluateJavascript, which
                // must run on the WebView's thread.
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
                // Unknown commands still get a reply, so the page's callback always resolves.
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
