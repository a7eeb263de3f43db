package com.evlemex

import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServer
import app.main.DownloadTask
import app.utils.IntentLauncher
import app.webbridge.AnalyticsInterface
import app.webbridge.CommandBridge
import app.webbridge.ImageSaver
import com.evlemex.activities.WebViewActivity
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"

fun <T> WebViewActivity.bridge(name: String): T {
    @Suppress("UNCHECKED_CAST")
    return shadowOf(mWebView).getJavascriptInterface(name) as T
}

/** Starts the API server replacement, waiting while another test run on this machine holds its port. */
fun startServer(): ApiServer {
    repeat(300) {
        try {
            return ApiServer.start(ApiServer.DEFAULT_PORT)
        } catch (_: java.net.BindException) {
            Thread.sleep(200)
        }
    }
    return ApiServer.start(ApiServer.DEFAULT_PORT)
}

@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startServer()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun analyticsBridgeLogsThePageEvents() {
        launchWeb().use { scenario ->
            scenario.onActivity { activity ->
                val firebase = FirebaseAnalytics.getInstance(activity)
                val bridge = activity.bridge<AnalyticsInterface>("AnalyticsWebInterface")
                activity.client().onPageStarted(activity.mWebView, "$WEB/en/cabinet", null)
                bridge.logEvent("screen_view", """{"screen_class":"Cabinet","count":3,"user_id":"u-7"}""")
                val event = firebase.events.last()
                assertEquals("screen_view", event.name)
                assertEquals("Cabinet", event.params.getString("screen_class"))
                assertEquals(3, event.params.getInt("count"))
                assertTrue(event.params.containsKey("screen_load_time"))
                assertEquals("u-7", firebase.userId)

                // a JS null, or JSON that does not parse, logs the event without page values
                bridge.logEvent("opened", null)
                assertEquals("opened", firebase.events.last().name)
                bridge.logEvent("broken", "{not json")
                assertTrue(firebase.events.last().params.isEmpty)
                bridge.setUserProperty("tier", "gold")
                assertEquals("gold", firebase.userProperties["tier"])
            }
        }
    }

    @Test
    fun commandBridgeShowsToastsAndAnswersCallbacks() {
        launchWeb().use { scenario ->
            scenario.onActivity { activity ->
                val bridge = activity.bridge<CommandBridge>("AppWebInterface")
                bridge.sendCommand("showToast", "hi", null)
                assertEquals("hi", ShadowToast.getTextOfLatestToast())

                bridge.sendCommandWithCallback("getDeviceInfo", null, "7")
                idle()
                assertEquals("NativeBridge.receiveResponse('7', 'Android Device, API 35');",
                    shadowOf(activity.mWebView).lastEvaluatedJavascript)
                bridge.sendCommandWithCallback("x", null, "8")
                idle()
                assertEquals("NativeBridge.receiveResponse('8', 'Unknown command: x');",
                    shadowOf(activity.mWebView).lastEvaluatedJavascript)

                // without Play services the review is not asked for
                bridge.sendCommand("showRateApp", null, null)
                assertEquals(false, IntentLauncher.playServicesAvailable)
            }
        }
    }

    @Test
    fun imageBridgeSavesThePictureAndOpensIt() {
        launchWeb().use { scenario ->
            scenario.onActivity { activity ->
                val bridge = activity.bridge<ImageSaver>("DownloadBlobWebInterface")
                bridge.processBase64Data("data:image/png;base64,$PNG")
                val saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
                assertEquals(PNG, android.util.Base64.encodeToString(saved.readBytes(), android.util.Base64.NO_WRAP))
                val view = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, view.action)
                assertEquals("image/png", view.type)
                assertEquals("content", view.data!!.scheme)

                // anything but a PNG data URL is ignored
                bridge.processBase64Data("data:text/plain;base64,aGk=")
                assertEquals(1, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.size)
            }
        }
    }

    @Test
    fun pageDownloadEndsInTheOpenFileDialog() {
        server.putFile("/files/report.pdf", "report".toByteArray())
        launchWeb().use { scenario ->
            scenario.onActivity { activity ->
                val listener = shadowOf(activity.mWebView).downloadListener
                // only https links and PNG data URLs are taken from the page
                listener.onDownloadStart("$WEB/files/report.pdf", "UA", "attachment", "application/pdf", 6)
                listener.onDownloadStart("data:image/png;base64,$PNG", "UA", "", "image/png", 0)
                assertTrue(shadowOf(activity.mWebView).lastEvaluatedJavascript.contains("DownloadBlobWebInterface.processBase64Data"))

                DownloadTask(activity, "$WEB/files/missing.pdf", "missing.pdf", "UA").run()
                DownloadTask(activity, "$WEB/files/report.pdf", "report.pdf", "UA").run()
            }
            var dialog: AlertDialog? = null
            repeat(200) {
                if (dialog == null) {
                    idle()
                    dialog = ShadowDialog.getLatestDialog() as AlertDialog?
                    if (dialog == null) Thread.sleep(20)
                }
            }
            assertTrue(dialog!!.isShowing)
            dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            scenario.onActivity { activity ->
                val open = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, open.action)
                assertEquals("content://com.evlemex.fileprovider/downloads/report.pdf", open.dataString)
                assertEquals("report", java.io.File(activity.filesDir, "downloads/report.pdf").readText())
                assertFalse(java.io.File(activity.filesDir, "downloads/missing.pdf").exists())
                assertEquals(listOf("/files/missing.pdf", "/files/report.pdf"), server.requests().sorted())
            }
        }
    }
}
