/*
 * Stores the first deep link that AppsFlyer reports, reads the device type from system features,
 * and keeps small integer and string helpers in the companion. onDeepLinking writes to
 * DeepLinkStore first and only then updates DeepLinkBundleStore, so the bundle store is filled
 * from whatever DeepLinkStore holds at that moment.
 */
package app.main

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.util.Base64
import android.util.JsonReader
import androidx.activity.result.ActivityResultCallback
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.evlemex.activities.WebViewActivity
import app.analytics.DeepLinkBundleStore
import app.analytics.DeepLinkStore
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.json.JSONException

/**
 * One class serves several callback interfaces: the AppsFlyer deep-link listener and the no-op task
 * and activity-result callbacks. The kind, fixed at construction, is not read by them.
 */
class Dispatcher(kind: Int) : ActivityResultCallback<Any?>, OnCompleteListener<Any?>, DeepLinkListener,
    OnCanceledListener, OnFailureListener {
    @JvmField
    val kind: Int

    init {
        this.kind = kind
    }

    companion object {
        @JvmStatic
        fun indexToCode(index: Int): Int {
            return when (index) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 0
            }
        }

        /**
         * Passes 1..4 through unchanged; anything else, 0 and 5 included, throws
         * NullPointerException.
         */
        @JvmStatic
        fun checkedCode(code: Int): Int {
            return when (code) {
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                else -> throw NullPointerException()
            }
        }

        /**
         * Multiplies before the integer division, so 7, 3, 2, 1 gives 21 / 2 = 10, plus 1 = 11. A
         * divisor of 0 throws ArithmeticException.
         */
        @JvmStatic
        fun scaleAndOffset(value: Int, multiplier: Int, divisor: Int, offset: Int): Int {
            return value * multiplier / divisor + offset
        }

        /**
         * Same formula with a floor: 1, 1, 2, 0 with minimum 3 gives max(0, 3) = 3.
         */
        @JvmStatic
        fun scaleAndOffsetAtLeast(value: Int, multiplier: Int, divisor: Int, offset: Int, minimum: Int): Int {
            return Math.max(value * multiplier / divisor + offset, minimum)
        }

        @JvmStatic
        fun concat3(first: String, second: String, third: String): String {
            return StringBuilder(first).append(second).append(third).toString()
        }
    }

    override fun onActivityResult(result: Any?) {
        // The cast accepts a Boolean or null; any other result type throws ClassCastException.
        val granted = result as Boolean?
        val sessionStartMillis = WebViewActivity.sessionStartMillis
    }

    /**
     * Features are tested in a fixed order, so a device reporting both television and watch gives
     * tv. Automotive is tested only from API 23 and embedded only from API 26, and a device
     * matching none gives an empty string.
     */
    fun extract(context: Context): String {
        val i = Build.VERSION.SDK_INT
        return if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
            "tv"
        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
            "watch"
        } else if (i >= 23 && context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
            "auto"
        } else {
            if (i < 26 || !context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                ""
            } else "embedded"
        }
    }

    override fun onCanceled() {
    }

    override fun onComplete(task: Task<Any?>) {
        val sessionStartMillis = WebViewActivity.sessionStartMillis
    }

    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        // Acts only while no link is stored, so the first non-empty link is kept and later
        // callbacks leave it alone.
        val link = DeepLinkStore.link
        if (link == null || link.length == 0) {
            when (deepLinkResult.status) {
                DeepLinkResult.Status.FOUND -> {
                    val deepLink = deepLinkResult.deepLink
                    if (deepLink != null) {
                        try {
                            // The link parameter is used only when deepLinkValue is null; an empty
                            // deepLinkValue does not fall back to it.
                            var deepLinkValue = deepLink.deepLinkValue
                            if (deepLinkValue == null) {
                                deepLinkValue = deepLink.getStringValue("link")
                            }
                            if (deepLinkValue != null && deepLinkValue.length != 0) {
                                DeepLinkStore.save(deepLinkValue)
                            }
                            // Reads the link back from DeepLinkStore instead of using
                            // deepLinkValue. If it is still null, the !! throws, the empty catch
                            // swallows it, and handled stays unchanged.
                            DeepLinkBundleStore.store(DeepLinkStore.link!!)
                            DeepLinkBundleStore.handled = true
                            return
                        } catch (exc: Exception) {
                        }
                    }
                }
                DeepLinkResult.Status.NOT_FOUND -> {
                }
                DeepLinkResult.Status.ERROR -> {
                    return
                }
            }
        }
    }

    override fun onFailure(exception: Exception) {
    }
}
