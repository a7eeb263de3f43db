/*
 * Routes the embedded WebView's navigation and page events between in-app loading, external apps
 * and native screens. Main-frame requests are checked in shouldInterceptRequest for external-app
 * links and language paths. Link clicks go through shouldOverrideUrlLoading, which returns true
 * when it handles or blocks the URL and false to let the WebView load it. onPageStarted and
 * doUpdateVisitedHistory send logout, login and register URLs to native screens when the native
 * launcher is on. onPageFinished records login state and the cookie email once, and the error
 * callbacks funnel into the legacy onReceivedError.
 */
package app.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.core.view.isVisible

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlemex.App
import com.evlemex.R
import com.evlemex.activities.MainActivity
import com.evlemex.activities.WebViewActivity

import app.analytics.AnalyticsTracker
import app.analytics.DeviceTokenRegistry

import app.identity.CookieLoginState
import app.notifications.PushNotificationsRegistry
import analytics.Analytics
import app.utils.IntentLauncher
import localization.LocalizationState

import io.customer.sdk.CustomerIO

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class AppWebViewClient(
    val activity: WebViewActivity
) : WebViewClient() {
    /**
     * Matched with a plain substring test against the full URL, so a path such as "/t.me/" matches
     * whatever scheme or host prefix comes before it.
     */
    val externalAppUrlParts = arrayOf(
        "tg://",
        "/t.me/",
        "/chat.whatsapp.com/",
        "/discord.gg/",
        "/www.instagram.com/",
        "/instagram.com/",
        "/twitter.com/",
        "/www.youtube.com/",
        "/youtube.com/",
        "/www.tiktok.com/",
        "/tiktok.com/"
    )

    /**
     * Only main-frame requests are inspected. Every path returns the default response, so a
     * handled URL is still passed back to the WebView's own loading; the posted tasks do the
     * redirect work.
     */
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        val url = request.url.toString()
        if (request.isForMainFrame) {
            var intercepted = false;
            // The first matching part wins, and the loop stops so only one redirect task is posted
            // per request.
            for (urlPart in externalAppUrlParts) {
                if (url.contains(urlPart)) {
                    activity.runOnUiThread(UrlRedirectTask(0, activity, url))
                    intercepted = true;
                    break
                }
            }
            // The remaining checks run only when no external-app part matched, so a URL is handed
            // to at most one handler.
            if(!intercepted) {
                if(url.contains("facebook.com/")){
                    activity.runOnUiThread(UrlRedirectTask(1, activity, url))
                    intercepted = true;
                } else if(url.startsWith("https://play.google.com/") || url.startsWith("market://")){
                    Analytics.openMarketLink(activity, url)
                    intercepted = true;
                } else if(url.endsWith(".apk")){
                    activity.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
                    intercepted = true;
                }
            }
            // One WebViewTask is posted after any of the four handled cases, whichever one
            // matched.
            if(intercepted){
                activity.runOnUiThread(WebViewTask(activity, 2))
            }
        }
        if (request.isForMainFrame) {
            val language = LocalizationState.localizationCode
            val sdkLanguages = LocalizationState.languageStore
            // If the URL already contains the current language's path, the language is left alone.
            // For example, with code "en" mapped to path "en", a request for ".../en/cabinet"
            // returns here.
            if(language.isNotEmpty()){
                sdkLanguages.firstOrNull { it.code.equals(language, ignoreCase = true) }?.let { currentLang ->
                    if(url.contains("/${currentLang.path}/")){
                        return super.shouldInterceptRequest(view, request)
                    }

                }
            }
            // Otherwise the first stored language whose path appears in the URL becomes the
            // selected one, so the app follows a language switch made on the site.
            sdkLanguages.firstOrNull { url.contains("/${it.path}/") }?.let { langRedirect ->
                LocalizationState.selectedCode = langRedirect.code;
                LocalizationState.setLanguage(langRedirect.code)
                // A language switch also marks a pending login reminder when the login-reminder
                // preference is set.
                if (App.Prefs.preferences().getBoolean("login_reminder_notif_now", false)) {
                    MainActivity.pendingLoginReminder = true;
                }
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView, url: String
    ): Boolean {

        // An empty URL is left to the WebView.
        if (url.length <= 0) {
            return false
        }
        try {
            // The secpay branch returns true on every path, including failures, so the page never
            // loads that URL itself.
            if (url.startsWith("data:text/html")) {
                // data:text/html の遷移は読み込まない
                return true
            } else if (url.startsWith("https://www.binance.com/payment/secpay")) {
                // Binance決済APPへの遷移
                try {
                    val binancePath = url.substring(11)
                    val intent = Intent.parseUri("intent:" +
                                "//app" + binancePath +
                                "#Intent;" +
                                "scheme=https;" +
                                "package=com.binance.dev;" +
                                "end",
                        Intent.URI_INTENT_SCHEME
                    )
                    // Adding the browsable category and clearing component and selector limits the
                    // parsed intent to activities that accept browsable links.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    activity.startActivity(intent)
                    return true
                } catch (exception: Exception) {
                    // If no app takes the intent, the launcher helper is tried, and the URL opens
                    // with a plain view intent only when that helper reports failure.
                    try {
                        if (!IntentLauncher.launch(activity,"fake_scheme_binance://")){
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            activity.startActivity(intent)
                        }
                        return true
                    } catch (exception: Exception) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            return true
        }
        try {
            // 外部ブラウザ起動
            if (url.contains("openbrowser=1") || url.contains(".xlsx")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
            } else if (url.startsWith("https://play.google.com/") || url.startsWith("market://")) {
                Analytics.openMarketLink(activity, url)
            } else if (url.endsWith(".apk")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = url.toUri()
                activity.startActivity(intent)
            } else if (url.startsWith("mailto:")) {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = url.toUri()
                // A missing mail or dialer app is recorded to Crashlytics and the tap does
                // nothing.
                try {
                    view.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            } else if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = url.toUri()
                try {
                    view.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            } else if (url.startsWith("intent:")) {
                // Component and selector are cleared so the page cannot name a specific activity;
                // only browsable-capable targets can match.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    // fallback urlなどがあればそちらを対応
                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    // When no activity handles the intent, its browser_fallback_url extra, if
                    // present, is loaded inside the WebView instead.
                    fallbackUrl?.let {
                        view.loadUrl(it)
                    }
                }
            } else if (!url.startsWith("http://") && !url.startsWith("https://")) {   //独自スキームであれば動作させる
                val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                activity.startActivity(intent)
            } else {
                // Ordinary web links are the only case loaded by the WebView itself.
                return false
            }
        } catch (e: Exception) {
            return true
        }
        return true
    }

    override fun doUpdateVisitedHistory(
        view: WebView?,
        url: String?,
        isReload: Boolean
    ) {
        val urlValue = url ?: ""
        // Uses the same three URL-and-cookie checks as onPageStarted, so history updates for those
        // pages also cover the WebView while the native screen takes over.
        val showLoadingForRelatedCompletedUrl =
            activity.nativeLauncherEnabled &&
                (
                    (
                        urlValue.contains("/logout") &&
                            activity.hasSessionCookie(urlValue)
                        ) ||
                        (
                            urlValue.contains("/login") &&
                                activity.hasSessionCookie(urlValue)
                            ) ||
                        (
                            urlValue.contains("/register") &&
                                activity.hasSessionCookie(urlValue)
                            )
                    )
        if (showLoadingForRelatedCompletedUrl) {
            activity.showLoadingOverlay()
        }
        super.doUpdateVisitedHistory(view, url, isReload)

    }


    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        when (errorCode) {
            // Tries any installed handler first, then the launcher helper, and shows a toast only
            // when both fail. In every case the page is stopped, reloaded and replaced by the
            // cabinet page.
            ERROR_UNSUPPORTED_SCHEME -> {
                // 対応アプリがあれば開き、無ければ独自に起動を試みる
                val packageManager = App.Prefs.appContext().packageManager
                val intent = Intent(Intent.ACTION_VIEW, failingUrl.toUri())
                val list = packageManager.queryIntentActivities(intent, 0)
                if (list.isNotEmpty()) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, failingUrl.toUri()))
                } else {
                    val isLaunched = IntentLauncher.launch(activity, failingUrl)
                    if (!isLaunched) {
                        Toast.makeText(App.Prefs.appContext(), App.Prefs.appContext().getString(R.string.cc_p_appSchemeNotRegistered), Toast.LENGTH_SHORT).show()
                    }
                }
                view.stopLoading()
                view.reload()
                activity.loadCabinetPage()
            }

            // A host that cannot be resolved stops loading and shows the content layout in place
            // of the page.
            ERROR_HOST_LOOKUP -> {
                view.stopLoading()
                val networkErrorOverlay = activity.contentLayout
                networkErrorOverlay.isVisible = true
            }

            else -> super.onReceivedError(
                view,
                errorCode,
                description,
                failingUrl
            )
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // All login bookkeeping below applies only to URLs containing "cabinet".
        if (url != null && url.contains("cabinet")) {
            if (!activity.nativeLauncherEnabled) {
                App.Prefs.preferences().edit(commit = true) {
                    putBoolean(
                        "user_login",
                        true
                    )
                }
            }

            // A demo callback page with a session cookie is excluded so it does not mark login as
            // completed.
            val isDemoAuthCallbackUrl =
                activity.nativeLauncherEnabled &&
                    url.contains("/try-demo") && activity.hasSessionCookie(url)

            // The login_completed flag is written only once; the push-notification login handler
            // runs on that first write and only while the reminder preference is set.
            if (!isDemoAuthCallbackUrl && !App.Prefs.preferences().getBoolean("login_completed", false)) {
                App.Prefs.preferences().edit(commit = true) { putBoolean("login_completed", true) }

                if (App.Prefs.preferences().getBoolean("login_reminder_notif_now", false)) {
                    PushNotificationsRegistry.handleLoginCompleted(activity)
                }
            }

            // Leaving the first deposit step ends the deposit flow.
            if (activity.depositFlowActive && !url.contains("/deposit-step-1")) {
                activity.depositFlowActive = false
            }

            // The email cookie is read until one is decoded successfully, after which
            // CookieLoginState.handled stops further parsing on later pages.
            if (!CookieLoginState.handled) {
                val cookieManager = activity.cookieManager
                val cookieString = cookieManager.getCookie(url)

                val userEmailCookie = cookieString
                    ?.split(";")
                    ?.firstOrNull { it.contains("user_email") }
                    ?.split("=")
                    ?.getOrNull(1)

                userEmailCookie?.let {
                    try {
                        val email = URLDecoder.decode(it, "UTF-8")
                        CookieLoginState.handled = true
                        CustomerIO.instance().identify(email)
                        val userId = AnalyticsTracker.userId
                        // The device token is registered once per DeviceTokenRegistry flag and
                        // only when the analytics user id is known.
                        if (userId != null && !DeviceTokenRegistry.registered) {
                            CustomerIO.instance().registerDeviceToken(userId)
                            DeviceTokenRegistry.registered = true
                        }
                    } catch (e: UnsupportedEncodingException) {
                    }
                }
            }
        }
        // While the loading overlay is visible, every pending handler message is cleared and one
        // runnable is posted 2500 ms later, so each finished page restarts the delay and only the
        // last one fires.
        val overlay = activity.flLoadingOverlay
        if ((overlay.isVisible)) {
            activity.mainHandler.removeCallbacksAndMessages(null)
            activity.mainHandler.postDelayed(
                WebViewRunnable(activity, 1), 2500
            )
        }
    }

    override fun onReceivedError(
        view: WebView, request: WebResourceRequest, error: WebResourceError
    ) {
        // Only the page itself failing counts; a failed image or script leaves the page shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !request.isForMainFrame) {
            return
        }
        val errorCode = error.errorCode
        val errorMessage = error.description.toString()
        val failingUrl = request.url.toString()
        // Main-frame errors are passed to the legacy overload so both API paths share one error
        // handler.
        onReceivedError(view, errorCode, errorMessage, failingUrl)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Every page start resets the session start time before any redirect below.
        WebViewActivity.sessionStartMillis = System.currentTimeMillis()

        val bundle = Bundle()
        bundle.putString("test_webview_url", url)
        bundle.putString("app_instance_id", AnalyticsTracker.appInstanceId)
        bundle.putString("platform", "3")

        val analytics = FirebaseAnalytics.getInstance(App.Prefs.appContext())
        analytics.logEvent(
            "test_anal2321", bundle)

        val urlValue = url ?: ""

        // With the native launcher on, a logout, login or register URL that has a session cookie
        // shows the overlay and opens the matching native screen. The return skips the later
        // checks.
        if (activity.nativeLauncherEnabled && urlValue.contains("/logout") && activity.hasSessionCookie(urlValue)) {
            activity.showLoadingOverlay()
            activity.openMainScreen(LaunchScreen.INTRO, true)
            return
        }

        if (activity.nativeLauncherEnabled && urlValue.contains("/login") && activity.hasSessionCookie(urlValue)) {
            // An active deep-link timer takes precedence: the flag is consumed and the cabinet
            // page loads instead of the native login screen.
            if (activity.deeplinkTimerActive) {
                activity.deeplinkTimerActive = false
                view.stopLoading()
                activity.loadCabinetPage()
                return
            }
            activity.showLoadingOverlay()
            activity.openMainScreen(LaunchScreen.LOGIN, true)
            return
        }
        if (activity.nativeLauncherEnabled && urlValue.contains("/register") && activity.hasSessionCookie(urlValue)) {
            activity.showLoadingOverlay()
            activity.openMainScreen(LaunchScreen.REGISTER, true)
            return
        }

    }
}
