package com.evlemex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import androidx.test.core.app.ActivityScenario
import app.analytics.DeepLinkStore
import app.data.AccountType
import com.evlemex.activities.MainActivity
import com.evlemex.activities.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

const val WEB = "http://127.0.0.1:8790"

/** Stores an account as a log-in does and opens the cabinet; its first page is due after 1 s. */
fun launchWeb(type: AccountType = AccountType.REUSABLE, token: String = "tok-1"): ActivityScenario<WebViewActivity> {
    // FileProvider keeps its roots in a static cache, which would hold an earlier test's folders
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        .get(null) as MutableMap<*, *>).clear()
    App.component.accountStore.saveAccount("user@example.com", token, type)
    return ActivityScenario.launch(WebViewActivity::class.java).also { idleFor(1100) }
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun WebViewActivity.lastUrl(): String? = shadowOf(mWebView).lastLoadedUrl
fun WebViewActivity.client(): WebViewClient = shadowOf(mWebView).webViewClient
fun WebViewActivity.chrome(): WebChromeClient = shadowOf(mWebView).webChromeClient

fun mainFrame(url: String, forMainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = forMainFrame
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    @Before
    fun reset() {
        DeepLinkStore.link = null
    }

    @Test
    fun cabinetLoadsWithTheTokenAndTrackingParameters() {
        launchWeb().use { scenario ->
            scenario.onActivity { activity ->
                val url = activity.lastUrl()!!
                assertTrue(url, url.startsWith("$WEB/en/cabinet?token=tok-1&appsflyer_id="))
                assertTrue(url, url.contains("&app_instance_id=${app.analytics.AnalyticsTracker.appInstanceId}&gaid="))
                // the notification permission is asked once
                assertEquals(listOf("android.permission.POST_NOTIFICATIONS"),
                    shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
                assertTrue(App.prefs().getBoolean("notifications_asked", false))
            }
        }
    }

    @Test
    fun demoAccountsAndKeptDeepLinksOpenTheirPages() {
        launchWeb(AccountType.DEMO).use { scenario ->
            scenario.onActivity { assertTrue(it.lastUrl()!!.startsWith("$WEB/en/cabinet/try-demo?appsflyer_id=")) }
        }
        App.component.accountStore.removeAccounts()
        DeepLinkStore.save("$WEB/trade/EURUSD")
        launchWeb().use { scenario ->
            scenario.onActivity {
                assertTrue(it.lastUrl()!!, it.lastUrl()!!.startsWith("$WEB/en/trade/EURUSD?token=tok-1&"))
                assertTrue(it.deeplinkTimerActive)
            }
        }
    }

    @Test
    fun outsideLinksLeaveTheWebView() {
        launchWeb().use { scenario ->
            scenario.onActivity { activity ->
                val shadow = shadowOf(activity)
                activity.client().shouldInterceptRequest(activity.mWebView, mainFrame("tg://resolve?domain=evlemex"))
                assertEquals("tg://resolve?domain=evlemex", shadow.nextStartedActivity.dataString)
                activity.client().shouldInterceptRequest(activity.mWebView, mainFrame("https://play.google.com/store/apps/details?id=com.x"))
                assertEquals("market://details?id=com.x", shadow.nextStartedActivity.dataString)
                assertTrue(activity.client().shouldOverrideUrlLoading(activity.mWebView, "tel:+100"))
                assertEquals(Intent.ACTION_DIAL, shadow.nextStartedActivity.action)
            }
        }
    }

    @Test
    fun logOutPageReturnsToTheIntroWithNoAccountStored() {
        lateinit var back: Intent
        launchWeb().use { scenario ->
            scenario.onActivity { activity ->
                CookieManager.getInstance().setCookie(WEB, "uuid=u1")
                CookieManager.getInstance().setCookie(WEB, "lang=en")
                activity.client().onPageStarted(activity.mWebView, "$WEB/en/logout", null)
                back = shadowOf(activity).nextStartedActivity
                assertEquals(MainActivity::class.java.name, back.component!!.className)
                assertEquals("intro", back.getStringExtra("launchScreen"))
                assertTrue(activity.isFinishing)
            }
        }
        for (start in listOf(back, null)) launchMain(start).use { scenario ->
            scenario.onActivity { main ->
                assertFalse(waitUntil(500) { shadowOf(main).nextStartedActivity?.component?.className == WebViewActivity::class.java.name })
                assertEquals(R.id.authIntroFragment, main.destination())
                assertTrue("Log in" in visibleTexts(main.window.decorView))
            }
        }
        assertFalse(App.component.accountStore.hasAccount())
    }

    @Test
    fun networkErrorReloadBackAndFileChooser() {
        launchWeb().use { scenario ->
            scenario.onActivity { activity ->
                val first = activity.lastUrl()
                // an image on an unreachable host leaves the loaded page shown
                activity.client().onReceivedError(activity.mWebView, mainFrame("http://cdn.invalid/a.png", false),
                    object : WebResourceError() {
                        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
                        override fun getDescription() = "no host"
                    })
                assertEquals(View.GONE, activity.contentLayout.visibility)
                activity.mWebView.loadUrl("about:blank")
                activity.client().onReceivedError(activity.mWebView, WebViewClient.ERROR_HOST_LOOKUP, "no host", first)
                assertEquals(View.VISIBLE, activity.contentLayout.visibility)
                activity.findViewById<View>(R.id.cl_loading).performClick()
                assertEquals(View.GONE, activity.contentLayout.visibility)
                assertEquals(first, activity.lastUrl())

                shadowOf(activity.mWebView).setCanGoBack(true)
                activity.onBackPressedDispatcher.onBackPressed()
                assertEquals(1, shadowOf(activity.mWebView).goBackInvocations)
                shadowOf(activity.mWebView).setCanGoBack(false)
                activity.onBackPressedDispatcher.onBackPressed()
                assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
                assertFalse(activity.isFinishing)

                var picked: Array<Uri>? = null
                val params = object : WebChromeClient.FileChooserParams() {
                    override fun getMode() = MODE_OPEN
                    override fun getAcceptTypes() = arrayOf("image/*")
                    override fun isCaptureEnabled() = false
                    override fun getTitle() = null
                    override fun getFilenameHint() = null
                    override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                }
                activity.chrome().onShowFileChooser(activity.mWebView, ValueCallback { picked = it }, params)
                val request = shadowOf(activity).nextStartedActivityForResult
                assertEquals(51426, request.requestCode)
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/1")))
                assertEquals(listOf(Uri.parse("content://files/1")), picked!!.toList())
            }
        }
    }
}
