/*
 * Hosts the app's web content in one WebView and decides which page it loads first: a login page,
 * or a cabinet page. The cabinet URL's path is rewritten from the account type and any pending
 * deep link, then an auth token and analytics decoration are added. onCreate configures the
 * WebView, its clients and three JavaScript interfaces, then schedules that first load, usually
 * after a one-second delay; initialLoadScheduled keeps it from being queued twice. Deep-link data
 * is read from the shared DeepLinkStore and DeepLinkBundleStore objects and cleared once consumed.
 * File-picker and permission results are passed back to the WebView, and onResume returns to
 * MainActivity's intro screen when no account remains.
 */
package com.evlemex.activities

import app.analytics.DeepLinkBundleStore
import app.analytics.DeepLinkStore
import app.analytics.AnalyticsTracker as EventLogger
import app.core.ApiConfig
import app.core.WebViewHelper
import app.data.DataStore
import app.data.AccountType
import localization.LocalizationState
import app.main.AppUpdateDialogCoroutine
import app.main.AppWebViewClient
import app.main.BackPressCallback
import app.main.ClickHandler
import app.main.DownloadCompletionDialogCoroutine
import app.main.HiltWebViewBaseActivity
import app.main.LaunchScreen
import app.main.PermissionRequestResultCallback
import app.main.RequestPermissionResult
import app.main.SharedEventBusCollector
import app.main.WebChromeClientImpl
import app.main.WebViewModel
import app.main.WebViewRunnable
import app.update.dialog.AppUpdateBottomSheet
import app.tracking.AnalyticsTracker
import app.useragent.UserAgentBuilder
import app.webbridge.AnalyticsInterface
import app.webbridge.CommandBridge
import app.webbridge.ImageSaver
import nornelix.decodeShiftedBytes
import nornelix.observeOwnerFlow
import com.evlemex.App
import com.evlemex.R
import com.evlemex.customViews.AdvancedWebView

import android.Manifest
import android.app.ActivityOptions
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.widget.FrameLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope

import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

import kotlinx.coroutines.launch
import javax.inject.Inject

class WebViewActivity : HiltWebViewBaseActivity() {
    
    companion object {
        /**
         * Kept on the companion, so one value is shared by every instance of this activity and is
         * visible to Java as a plain static field.
         */
        @JvmField
        var sessionStartMillis: Long? = null
    }
    
    private val viewModel: WebViewModel by viewModels()
    
    @Inject lateinit var account: DataStore
    lateinit var analytics: AnalyticsTracker

    /**
     * Set in onCreate to whether the account type is anything but FORCE_WEBVIEW; when false,
     * openMainScreen changes nothing beyond the optional login flag.
     */
    @JvmField
    var nativeLauncherEnabled = true
    /**
     * Set by the first scheduling of a cabinet or login load so that later calls do not queue
     * another.
     */
    @JvmField
    var initialLoadScheduled = false
    /**
     * Set when a deposit deep link sends a disposable or reusable account to deposit-step-1;
     * nothing in this class resets it.
     */
    @JvmField
    var depositFlowActive = false
    @JvmField
    var backPressedOnce = false

    /**
     * showLoadingOverlay clears this handler's queue. The delayed page loads below are posted
     * through new Handler instances, so that call does not cancel them.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val cookieManager: CookieManager = CookieManager.getInstance()
 
    lateinit var flLoadingOverlay: FrameLayout
    lateinit var contentLayout: ConstraintLayout
    lateinit var mWebView: AdvancedWebView
    @JvmField
    var dialog: Dialog? = null
    @JvmField
    var pendingPermissions: Array<String>? = null
    @JvmField
    var pendingPermissionRequest: PermissionRequest? = null
    /**
     * Set when a validated deep-link URL is built and a WebViewRunnable is posted to run 15
     * seconds later.
     */
    @JvmField
    var deeplinkTimerActive = false

    /**
     * registerForActivityResult must run before the activity is started, which is why both
     * launchers are created as field initialisers.
     */
    @JvmField
    val notificationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), RequestPermissionResult(0))
    
    @JvmField
    val activityResultLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionRequestResultCallback(this))

    /**
     * With commit = true the login flag is written synchronously before navigation. When
     * nativeLauncherEnabled is false nothing else happens. Otherwise stored accounts are removed,
     * MainActivity is started on the chosen screen, and this activity finishes. A failure to start
     * it is swallowed and leaves this screen open.
     */
    fun openMainScreen(navigateTo: LaunchScreen, clearLoginFlag: Boolean) {
        if (clearLoginFlag) {
            App.preferences().edit(commit = true) {
                putBoolean("user_login", false)
            }
        }
        if (nativeLauncherEnabled) {
            account.removeAccounts()
            try {
                val intent = Intent(this, MainActivity::class.java)
                val screenParam = when (navigateTo) {
                    LaunchScreen.INTRO -> "intro"
                    LaunchScreen.LOGIN -> "login"
                    LaunchScreen.REGISTER -> "register"
                }
                intent.putExtra("launchScreen", screenParam)
                // Zero for both animation resources gives a transition with no visible animation.
                val animation = ActivityOptions.makeCustomAnimation(this, 0, 0)
                startActivity(intent, animation.toBundle())
                finish()
                return
            } catch (_: Exception) {
                return
            }
        }
    }

    /**
     * Substring test on the whole cookie string for the URL, so any cookie text containing "uuid"
     * and "lang" counts, e.g. a name like "language". A null cookie string or any exception yields
     * false.
     */
    fun hasSessionCookie(url: String): Boolean {
        return try {
            cookieManager.getCookie(url)?.let {
                it.contains("uuid") && it.contains("lang")
            } ?: false
        } catch (_: Exception) {
            false
        }
    }

    fun loadLoginPage() {
        val locale = LocalizationState.currentLanguage()
        val baseUrl = ApiConfig.WEB_URL.decodeShiftedBytes()
        val url = analytics.decorateUrl("$baseUrl/$locale/login")
        mWebView.loadUrl(url)
    }

    /**
     * With hasCookie true, a call after a load was already scheduled is ignored; with hasCookie
     * false it always proceeds. fromCookie delays the cabinet load by 1000 ms, otherwise it loads
     * at once.
     */
    fun scheduleInitialLoad(fromCookie: Boolean, hasCookie: Boolean) {
        if (hasCookie && initialLoadScheduled) return
        initialLoadScheduled = true
        if (fromCookie) {
            Handler(Looper.getMainLooper()).postDelayed({ loadCabinetPage() }, 1000L)
        } else {
            loadCabinetPage()
        }
    }

    /**
     * Starts from "<base>/<locale>/cabinet". For a demo account whose deep link holds "deposit"
     * and code=42, this becomes "<base>/en/deposit-demo?code=42"; with no such link it becomes
     * "<base>/en/cabinet/try-demo". Demo URLs never get a token.
     */
    fun loadCabinetPage() {
        val locale = LocalizationState.currentLanguage()
        val baseUrl = ApiConfig.WEB_URL.decodeShiftedBytes()
        var url = "$baseUrl/$locale/cabinet"
        
        val accountType = account.getAccountType()
        
        // Demo account handling
        if (accountType == AccountType.DEMO) {
            val deepLink = DeepLinkStore.uri
            if (deepLink != null && (deepLink.contains("deposit") || 
                    deepLink.contains("first-link.example") ||
                    deepLink.contains("second-link.example"))) {
                url = url.replace("/cabinet", "/deposit-demo")
                // The code parameter is read only when the link text contains "code"; an empty
                // value adds nothing.
                val code = deepLink.takeIf { it.contains("code") }?.let { Uri.parse(it)?.getQueryParameter("code") }
                if (!code.isNullOrEmpty()) url = "$url?code=$code"
                // Cleared only in this branch, so a non-matching link stays stored for later use.
                DeepLinkStore.uri = null
            } else {
                url = "$url/try-demo"
            }
        }
        
        // Disposable and reusable account handling
        if (accountType == AccountType.DISPOSABLE || accountType == AccountType.REUSABLE) {
            val dlPath = DeepLinkBundleStore.parsePath(DeepLinkStore.uri)
            if (DeepLinkBundleStore.isValid(DeepLinkStore.uri) && !dlPath.isNullOrEmpty()) {
                // A path of "promo" becomes "/promo", turning "<base>/en/cabinet" into
                // "<base>/en/promo".
                val cleanPath = if (dlPath.startsWith("/")) dlPath else "/$dlPath"
                url = url.replace("/cabinet", cleanPath)
                DeepLinkStore.uri = null

                // The rewritten URL is accepted only if it matches Patterns.WEB_URL and parses as
                // java.net.URL. It is also rejected if its path holds "&", its query holds "?", or
                // Uri finds no scheme or host.
                val valid = url.isNotEmpty() && Patterns.WEB_URL.matcher(url).matches()
                val safeUrl = if (valid) {
                    try {
                        val parsed = URL(url)
                        if (parsed.path?.contains("&") ?: false) null
                        else if (parsed.query?.contains("?") ?: false) null
                        else if (Uri.parse(url).scheme == null) null
                        else if (Uri.parse(url).host == null) null
                        else url
                    } catch (_: MalformedURLException) { null }
                } else null

                // Only the null check uses safeUrl; an accepted URL keeps its rewritten path and
                // starts the 15-second timer, while a rejected one is reset to the plain cabinet
                // page.
                if (safeUrl != null) {
                    deeplinkTimerActive = true
                    Handler(Looper.getMainLooper()).postDelayed(WebViewRunnable(this, 0), 15000L)
                } else {
                    // Fallback logic for malformed deeplinks
                    val baseUrlFallback = ApiConfig.WEB_URL.decodeShiftedBytes()
                    url = "$baseUrlFallback/$locale/cabinet"
                }
                // The deferred-open event is logged once, and the flag is cleared so a later load
                // does not log it again.
                if (DeepLinkBundleStore.deferredScreenOpen) {
                    DeepLinkBundleStore.deferredScreenOpen = false
                    EventLogger.logEvent("deferred_dl_screen_open", "deeplink_data", null)
                }
            } else {
                // Deposit deeplinks without a valid screen path
                val deepLink = DeepLinkStore.uri
                // A deposit link yields, for example, "<base>/en/cabinet/deposit-step-1?code=42",
                // keeping "/cabinet" in the path.
                if (deepLink != null && (deepLink.contains("deposit") 
                        || deepLink.contains("first-link.example") 
                        || deepLink.contains("second-link.example"))
                ) {
                    depositFlowActive = true
                    url = url + "/deposit-step-1"
                    val code = deepLink.takeIf { it.contains("code") }?.let { Uri.parse(it)?.getQueryParameter("code") }
                    if (!code.isNullOrEmpty()) url = "$url?code=$code"
                    if (DeepLinkBundleStore.deferredScreenOpen) {
                        DeepLinkBundleStore.deferredScreenOpen = false
                        EventLogger.logEvent("deferred_dl_screen_open", "deeplink_data", null)
                    }
                    DeepLinkStore.uri = null
                } else {
                    // A stored pendingPath replaces "/cabinet" once and is then cleared.
                    DeepLinkBundleStore.pendingPath?.let {
                        url = url.replace("/cabinet", it)
                        DeepLinkBundleStore.pendingPath = null
                    }
                }
            }
            
            // Add auth token
            val token = account.getToken()
            // The separator depends on whether a query exists: "…/deposit-step-1?code=42" becomes
            // "…?code=42&token=T", and "…/cabinet" becomes "…/cabinet?token=T".
            if (url.isNotEmpty() && token.isNotEmpty()) {
                val tokenSeparator = if (url.contains("?")) "&token=" else "?token="
                url = url + tokenSeparator + token
            }
        }
        
        // Decoration is applied for every account type. The regex takes "#" plus the following
        // characters up to any "?". For example, "…/cabinet#promo?token=T" yields "#promo", which
        // is removed and appended, giving "…/cabinet?token=T#promo".
        var localUrl = analytics.decorateUrl(url)
        // Move the fragment to the end so that query parameters come before it
        if (localUrl.contains("#")) {
            val regex = "(#([^?]+))"
            val matcher = Pattern.compile(regex).matcher(localUrl)
            val hash = if (matcher.find()) matcher.group(1) else null
            if (!hash.isNullOrEmpty()) localUrl = localUrl.replace(hash, "") + hash
        }
        mWebView.loadUrl(localUrl)
    }

    /**
     * Removes only callbacks posted through mainHandler, not the delayed loads posted through
     * their own Handlers.
     */
    fun showLoadingOverlay() {
        mainHandler.removeCallbacksAndMessages(null)
        flLoadingOverlay.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the WebView's file-picker request code (51426, set in onCreate) are
        // handled here.
        if (requestCode == mWebView.requestCodeFilePicker) {
            if (resultCode == RESULT_OK) {
                if (mWebView.fileUploadCallback != null) {
                    // A single data string gives one Uri. With no data or no clip data, the camera
                    // capture Uri is used if set. Otherwise every clip item is collected. A parse
                    // failure leaves results null.
                    var results: Array<Uri?>? = null
                    try {
                        if (data != null && data.dataString != null) {
                            results = arrayOf(Uri.parse(data.dataString))
                        } else if (data == null || data.clipData == null) {
                            val captureUri = mWebView.captureUri
                            if (captureUri != null) results = arrayOf(captureUri)
                        } else {
                            // Reached only when data exists, its data string is null and clip data
                            // is present.
                            val count = data.clipData!!.itemCount
                            results = arrayOfNulls(count)
                            for (i in 0 until count) results[i] = data.clipData!!.getItemAt(i).uri
                        }
                    } catch (e: Exception) {
                        Log.e("onActivityResult", "parse data error", e)
                    }
                    @Suppress("UNCHECKED_CAST")
                    mWebView.fileUploadCallback?.onReceiveValue(results as Array<Uri>?)
                    // The callback is cleared after each answer, and a cancelled picker still
                    // receives null, so every chooser request gets one reply.
                    mWebView.fileUploadCallback = null
                }
            } else if (mWebView.fileUploadCallback != null) {
                mWebView.fileUploadCallback?.onReceiveValue(null)
                mWebView.fileUploadCallback = null
            }
            mWebView.fileChooserActive = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_layout)
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 1))

        // user_login is written only for native accounts, true just for REUSABLE or LEGACY;
        // FORCE_WEBVIEW accounts keep whatever value was stored before.
        val isNative = account.getAccountType() != AccountType.FORCE_WEBVIEW
        nativeLauncherEnabled = isNative
        if (isNative) {
            val isAuthenticated = account.getAccountType() == AccountType.REUSABLE || account.getAccountType() == AccountType.LEGACY
            App.preferences().edit(commit = true) {
                putBoolean("user_login", isAuthenticated)
            }
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // These views exist only after setContentView, so the lookups must follow it.
        mWebView = findViewById(R.id.webview)
        flLoadingOverlay = findViewById(R.id.loadingOverlay)
        contentLayout = findViewById(R.id.contentLayout)
        findViewById<View>(R.id.cl_loading).setOnClickListener(ClickHandler(this, 0))

        observeOwnerFlow(this, viewModel.eventFlow, DownloadCompletionDialogCoroutine(this, null))
        observeOwnerFlow(this, viewModel.updateFlow, AppUpdateDialogCoroutine(this, null))
        val jsInterface = ImageSaver(this)
        mWebView.setBackgroundColor(0)
        mWebView.setCookiesEnabled(true)
        val callback = WebViewHelper()
        callback.webView = mWebView
        callback.activity = this
        // Held weakly so the WebView does not keep this activity alive after it is destroyed.
        mWebView.activityReference = WeakReference(this)
        mWebView.listener = callback
        mWebView.requestCodeFilePicker = 51426
        val settings = mWebView.settings
        settings.setJavaScriptEnabled(true)
        settings.setAllowFileAccess(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setSupportMultipleWindows(true)
        settings.setUserAgentString(UserAgentBuilder.build(this))
        mWebView.setWebChromeClient(WebChromeClientImpl(this))
        mWebView.setWebViewClient(AppWebViewClient(this))
        // Added before any page load is scheduled; WebView exposes added interfaces only to pages
        // loaded afterwards, and pages reach them under these three names.
        mWebView.addJavascriptInterface(AnalyticsInterface(this), "AnalyticsWebInterface")
        mWebView.addJavascriptInterface(jsInterface, "DownloadBlobWebInterface")
        mWebView.addJavascriptInterface(CommandBridge(this, mWebView), "AppWebInterface")
        // Native accounts always load the cabinet after 1 s. FORCE_WEBVIEW accounts load the
        // cabinet or the login page after 1 s, depending on the stored user_login flag.
        if (isNative) {
            scheduleInitialLoad(true, true)
        } else {
            val isLoggedIn = App.preferences().getBoolean("user_login", false)
            if (isLoggedIn) {
                if (!initialLoadScheduled) {
                    initialLoadScheduled = true
                    Handler(Looper.getMainLooper()).postDelayed({ loadCabinetPage() }, 1000L)
                }
            } else if (!initialLoadScheduled) {
                initialLoadScheduled = true
                Handler(Looper.getMainLooper()).postDelayed({ loadLoginPage() }, 1000L)
            }
        }

        // Collection runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch { SharedEventBusCollector(this@WebViewActivity).collect() }
        // On Android 13 and later the notification permission is requested at most once. The asked
        // flag is saved at launch, whatever the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && !App.preferences().getBoolean("notifications_asked", false)) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            App.preferences().edit(commit = true) {
                putBoolean("notifications_asked", true)
            }
        }
    }

    /**
     * The WebView is released before super.onDestroy. The update bottom sheet is removed with
     * commitAllowingStateLoss because state may already be saved, and runCatching discards any
     * failure.
     */
    override fun onDestroy() {
        mWebView.release()
        runCatching {
            supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.BOTTOM_SHEET_TAG)?.let { bottomSheet ->
                if (bottomSheet.isAdded) {
                    supportFragmentManager.beginTransaction().remove(bottomSheet).commitAllowingStateLoss()
                }
                Unit
            }
        }
        super.onDestroy()
    }

    /**
     * Flushing writes cookies to persistent storage so the session cookies checked by
     * hasSessionCookie survive the app being stopped; errors are ignored.
     */
    override fun onPause() {
        try {
            cookieManager.flush()
        } catch (_: Exception) {}
        mWebView.onPause()
        super.onPause()
    }

    /**
     * The grant results and request code are passed to the WebView, which owns the pending
     * permission request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mWebView.handlePermissionsResult(grantResults, requestCode)
    }

    /**
     * Once no account remains, the user is sent to the intro screen with the login flag untouched;
     * this happens only when nativeLauncherEnabled is true.
     */
    override fun onResume() {
        super.onResume()
        mWebView.onResume()
        if (!account.hasAccount()) {
            openMainScreen(LaunchScreen.INTRO, false)
        }
    }
}
