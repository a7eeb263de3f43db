/*
 * Robolectric tests for what MainActivity and WebViewActivity do on launch and on links. They
 * cover install-event delivery and retry, screen-view logging, cross-auth account storage, kept
 * links, cookie-based identification, push-open metrics and the login reminder. Each test runs
 * against a local ApiServer that is started before it and stopped after it. reset() clears
 * process-wide stores on both sides, so one test's leftovers cannot change the next. Assertions
 * read the events, metrics, alarms and notifications that the SDK objects and Robolectric shadows
 * record.
 */
package com.evlemex

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import androidx.test.core.app.ApplicationProvider
import apiserver.ApiServer
import app.analytics.AnalyticsTracker
import app.analytics.DeepLinkBundleStore
import app.analytics.DeepLinkStore
import app.analytics.DeviceTokenRegistry
import app.data.AccountType
import app.identity.CookieLoginState
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkResult
import com.evlemex.activities.MainActivity
import com.evlemex.activities.WebViewActivity
import com.google.firebase.analytics.FirebaseAnalytics
import io.customer.sdk.CustomerIO
import io.customer.sdk.data.request.MetricEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.SettingsStore

@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    private lateinit var server: ApiServer
    /**
     * These are getters, not stored values, so each access reads the current application and its
     * services.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()
    private val firebase get() = FirebaseAnalytics.getInstance(app)
    /**
     * The shadow exposes the alarms recorded so far, which the reminder tests read through
     * scheduledAlarms.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun start() {
        // Clearing before each test as well as after it means a test starts clean, even if state
        // was set outside this class.
        reset()
        server = ApiServer.start(ApiServer.DEFAULT_PORT)
    }

    @After
    fun stop() {
        server.stop()
        reset()
    }

    /** The process-wide state a test may leave behind: kept links, Customer.io flags, recorded events. */
    private fun reset() {
        DeepLinkStore.link = null
        DeepLinkStore.hasPendingDeepLink = false
        DeepLinkBundleStore.pendingPath = null
        CookieLoginState.handled = false
        DeviceTokenRegistry.registered = false
        firebase.events.clear()
        CustomerIO.instance().metrics.clear()
    }

    /**
     * setClass makes the VIEW intent explicit, so it reaches MainActivity directly with the uri as
     * its data.
     */
    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, MainActivity::class.java)

    /**
     * Becomes true once MainActivity has asked to start WebViewActivity; nextStartedActivity takes
     * the recorded start out of the queue as it reads it.
     */
    private fun MainActivity.openedCabinet() = waitUntil {
        shadowOf(this).nextStartedActivity?.component?.className == WebViewActivity::class.java.name
    }

    @Test
    fun firstStartSendsTheInstallEventOnceAndAFailedSendRetries() {
        // While the endpoint fails, a request is still made, but the sent flag must stay false, so
        // the next launch tries again.
        server.setInstallEventFails(true)
        launchMain().use { assertTrue(waitUntil { "/api/webview/install_event" in server.requests() }) }
        assertFalse(App.prefs().getBoolean("install_event_send", false))

        server.setInstallEventFails(false)
        // The second launch succeeds and sets install_event_send.
        launchMain().use { assertTrue(waitUntil { App.prefs().getBoolean("install_event_send", false) }) }
        // The third launch waits for an extra request that must not come; the count stays at 2,
        // one failed and one successful, because the set flag stops any further sends.
        launchMain().use { waitUntil(300) { server.requests().count { it == "/api/webview/install_event" } > 2 } }
        assertEquals(2, server.requests().count { it == "/api/webview/install_event" })
        val events = server.installEvents()
        assertEquals(1, events.size)
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), events[0]["appsflyer_id"])
        assertEquals(AnalyticsTracker.appInstanceId, events[0]["app_instance_id"])
        assertTrue(events[0]["gaid"]!!.isNotEmpty())
    }

    @Test
    fun introAndLoginScreensLogTheirScreenViews() {
        // Clicking nextButton moves from the intro to the login screen; the screen_view classes
        // must be exactly "/" and then "/login/", in that order.
        launchMain().use { scenario ->
            scenario.onActivity { it.findViewById<android.view.View>(R.id.nextButton).performClick() }
            idle()
        }
        val views = firebase.events.filter { it.name == "screen_view" }.map { it.params.getString("screen_class") }
        assertEquals(listOf("/", "/login/"), views)
        val login = firebase.events.last { it.name == "screen_view" }.params
        // The domain and lang checks read the last screen_view, the login one.
        assertEquals("127.0.0.1", login.getString("domain"))
        assertEquals("en", login.getString("lang"))
    }

    @Test
    fun crossAuthLinkStoresTheAccountAndOpensTheCabinet() {
        // A cross-auth link carrying an email and a token saves the token as a REUSABLE account
        // and starts the cabinet.
        launchMain(link("potrade://auth").putExtra("email", "user@example.com").putExtra("token", "tok-x")).use { scenario ->
            scenario.onActivity { assertTrue(it.openedCabinet()) }
        }
        assertEquals("tok-x", App.component.accountStore.getToken())
        assertEquals(AccountType.REUSABLE, App.component.accountStore.getAccountType())
    }

    @Test
    fun anotherLinkIsKeptForTheNextCabinetLoadAndLogsItsOpening() {
        // This launch only keeps the link and logs test_dev4911 with its utm_source; the later
        // cabinet load is what consumes the link.
        launchMain(link("$WEB/trade/EURUSD?utm_source=mail")).close()
        assertTrue(firebase.events.any { it.name == "test_dev4911" && it.params.getString("utm_source") == "mail" })
        launchWeb().use { scenario ->
            scenario.onActivity { assertTrue(it.lastUrl()!!, it.lastUrl()!!.startsWith("$WEB/en/trade/EURUSD?token=tok-1&")) }
        }
        // After the cabinet has loaded the link it is cleared, so it opens only once.
        assertNull(DeepLinkStore.link)
    }

    @Test
    fun crossAuthPathAndAKeptLinkEachOpenOnce() {
        // The cross-auth path opens first, then the plain cabinet, then a link kept by a later
        // launch, then the cabinet again, showing that each of the path and the link is used
        // exactly once.
        launchMain(link("potrade://auth").putExtra("email", "user@example.com").putExtra("token", "tok-1")
            .putExtra("path", "/news/today")).use { scenario -> scenario.onActivity { assertTrue(it.openedCabinet()) } }
        for (page in listOf("news/today", "cabinet", "trade/EURUSD", "cabinet")) {
            if (page == "trade/EURUSD") launchMain(link("potrade://trade/EURUSD")).close()
            launchWeb().use { scenario ->
                scenario.onActivity { assertTrue(it.lastUrl()!!, it.lastUrl()!!.startsWith("$WEB/en/$page?token=tok-1&")) }
            }
        }
    }

    @Test
    fun cabinetPageWithTheEmailCookieIdentifiesTheUserOnce() {
        // The first page finish with a user_email cookie identifies the user by the URL-decoded
        // email and sets the device token from AnalyticsTracker.userId.
        launchWeb().use { scenario ->
            scenario.onActivity { activity ->
                CookieManager.getInstance().setCookie(WEB, "user_email=user%40example.com")
                activity.client().onPageFinished(activity.mWebView, "$WEB/en/cabinet")
                assertEquals("user@example.com", CustomerIO.instance().identifiedUser)
                assertEquals(AnalyticsTracker.userId, CustomerIO.instance().deviceToken)
                assertTrue(AnalyticsTracker.userId!!.startsWith("fcm-"))

                // A different email cookie on a later finish changes nothing, because
                // identification happens only once.
                CookieManager.getInstance().setCookie(WEB, "user_email=other%40example.com")
                activity.client().onPageFinished(activity.mWebView, "$WEB/en/cabinet")
                assertEquals("user@example.com", CustomerIO.instance().identifiedUser)
            }
        }
    }

    @Test
    fun pushOpenExtrasRecordTheOpenedMetric() {
        // The CIO-Delivery-ID and CIO-Delivery-Token extras on the launch intent are recorded as a
        // single opened metric.
        launchMain(link("$WEB/promo").putExtra("CIO-Delivery-ID", "d-1").putExtra("CIO-Delivery-Token", "t-1")).close()
        assertEquals(listOf(CustomerIO.Metric("d-1", MetricEvent.opened, "t-1")), CustomerIO.instance().metrics)
    }

    @Test
    fun firstLaunchSchedulesTheLoginReminderAndCancelRemovesIt() {
        // before is read before the launch, so the alarm must be set at least one full
        // DELAY_MILLIS after it.
        val before = System.currentTimeMillis()
        launchMain().close()
        val alarm = alarms.scheduledAlarms.single()
        assertTrue(alarm.triggerAtTime >= before + SettingsStore.DELAY_MILLIS)
        SettingsStore.cancelLoginReminder(app)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // A later launch schedules nothing again once the reminder has been cancelled.
        launchMain().close()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    // ---- branches ----

    @Test
    fun crossAuthReplacesOnlyADemoAccount() {
        // A stored DEMO account is replaced by the first cross-auth link; the account that results
        // is no longer a demo, so the second link leaves tok-a in place.
        App.component.accountStore.saveAccount("demo", "tok-demo", AccountType.DEMO)
        launchMain(link("potrade://auth").putExtra("email", "a@example.com").putExtra("token", "tok-a")).use { scenario ->
            scenario.onActivity { assertTrue(it.openedCabinet()) }
        }
        assertEquals("tok-a", App.component.accountStore.getToken())
        launchMain(link("potrade://auth").putExtra("email", "b@example.com").putExtra("token", "tok-b")).close()
        assertEquals("tok-a", App.component.accountStore.getToken())
    }

    @Test
    fun attributionDeepLinkIsKeptOnlyWhenNoLinkIsStored() {
        val appsFlyer = AppsFlyerLib.getInstance()
        // An error result and a result without a deep link both keep nothing.
        appsFlyer.deliverDeepLink(DeepLinkResult(null, DeepLinkResult.Error.NETWORK))
        appsFlyer.deliverDeepLink(DeepLinkResult(null, null))
        assertNull(DeepLinkStore.link)
        // The first link is stored from its "link" key; the later deep_link_value is ignored
        // because a link is already stored.
        appsFlyer.deliverDeepLink(DeepLinkResult(DeepLink(mapOf("link" to "$WEB/trade/BTC")), null))
        assertEquals("$WEB/trade/BTC", DeepLinkStore.link)
        appsFlyer.deliverDeepLink(DeepLinkResult(DeepLink(mapOf("deep_link_value" to "$WEB/other")), null))
        assertEquals("$WEB/trade/BTC", DeepLinkStore.link)
    }

    @Test
    fun reminderComesSoonerOnResumeGoesAfterADeniedPermissionAndPostsWithoutAnAccount() {
        // login_reminder_notif_now selects the shorter delay, and pendingLoginReminder makes the
        // launch schedule the reminder, so the alarm is set before a full day.
        App.prefs().edit().putBoolean("login_reminder_notif_now", true).putBoolean("app_first_launch", true).commit()
        MainActivity.pendingLoginReminder = true
        launchMain().use { scenario ->
            assertTrue(alarms.scheduledAlarms.single().triggerAtTime < System.currentTimeMillis() + SettingsStore.DELAY_MILLIS)
            // A POST_NOTIFICATIONS result of -1, PackageManager.PERMISSION_DENIED, for request
            // 1001 cancels the scheduled alarm.
            scenario.onActivity { it.onRequestPermissionsResult(1001, arrayOf("android.permission.POST_NOTIFICATIONS"), intArrayOf(-1)) }
            assertTrue(alarms.scheduledAlarms.isEmpty())
        }
        // The receiver is called directly with no account stored, so it posts the notification,
        // whose title is then read from its extras.
        SettingsStore.LoginReminderReceiver().onReceive(app, Intent())
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Your account is waiting", posted.extras.getString("android.title"))
    }
}
