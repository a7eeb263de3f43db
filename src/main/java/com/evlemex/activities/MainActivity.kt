/*
 * Hosts the navigation graph and routes every launch. It applies the stored language before
 * resources load and keeps the splash up while the view model is loading. Links on the auth host
 * pass an e-mail and token to the view model; other links are stored for replay after the next
 * login. View-model flows trigger analytics, reminder scheduling and recreation, and fragments
 * call the public button methods to move between the intro, login, register and recovery screens.
 */
package com.evlemex.activities

import analytics.Analytics
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import com.evlemex.App
import com.evlemex.R
import remoteconfig.RemoteConfig
import nornelix.observeOwnerFlow
import io.customer.sdk.CustomerIO
import io.customer.sdk.data.request.MetricEvent
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.ContextWrapper
import app.main.HiltMainBaseActivity
import app.main.LaunchScreen
import app.main.MainActivityListener
import app.main.MainViewModel
import settings.SettingsStore
import app.analytics.AnalyticsTracker
import app.analytics.DeepLinkBundleStore
import app.analytics.DeepLinkStore
import ui.FragmentCompat

class MainActivity : HiltMainBaseActivity() {

    val viewModel: MainViewModel by viewModels()
    @Inject lateinit var analyticsTracker: Analytics
    @Inject lateinit var remoteConfig: RemoteConfig

    lateinit var navHostFragment: NavHostFragment
    var backPressedOnce = false

    /**
     * Cross-auth runs only when both e-mail and token extras are present; otherwise the intent is
     * ignored. The path may be null and is passed on as is. The call runs on Dispatchers.IO in the
     * view model's scope, off the main thread.
     */
    private fun handleAuthIntent(intent: Intent) {
        val email = intent.getStringExtra("email")
        val token = intent.getStringExtra("token")
        val path = intent.getStringExtra("path")
        if (email != null && token != null) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.trySetCrossAuth(path, email, token)
            }
        }
    }

    /**
     * This runs before onCreate, so the locale set here governs every resource the activity loads.
     * An empty or whitespace-only stored language keeps the system configuration. A value such as
     * "de" switches both the default Locale and the configuration before the localized context is
     * built. A null value reaches the locale step with an empty tag.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = App.prefs().getString("app_language", "")
        if (lang != null && lang.trim().isEmpty()) {
            super.attachBaseContext(ContextWrapper(newBase))
            return
        }
        val configuration = newBase.resources.configuration
        if (lang != "") {
            val locale = Locale(lang ?: "")
            Locale.setDefault(locale)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
            } else {
                configuration.setLocale(locale)
            }
        }
        val localizedContext = newBase.createConfigurationContext(configuration)
        super.attachBaseContext(ContextWrapper(localizedContext))
    }

    /**
     * The flag is consumed only when the login_reminder_notif_now preference is also true. The
     * reminder is then cancelled and rescheduled with true.
     */
    override fun onResume() {
        super.onResume()
        if (pendingLoginReminder && App.prefs().getBoolean("login_reminder_notif_now", false)) {
            pendingLoginReminder = false
            SettingsStore.cancelLoginReminder(this)
            SettingsStore.scheduleLoginReminder(this, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must precede super.onCreate so the splash theme is handled before the activity's
        // own content.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        remoteConfig.activate()
        // Keep the splash visible until the start decides where to go
        splashScreen.setKeepOnScreenCondition { viewModel.loading.value }
        // On API 31 and later the splash view fades from full to 0.2 alpha over 1.5 seconds. The
        // listener removes the view when the animation ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen.setOnExitAnimationListener { splashView ->
                ObjectAnimator.ofFloat(splashView.view, View.ALPHA, 1f, 0.2f).apply {
                    duration = 1500L
                    addListener(SplashFadeOutAltListener(splashView))
                    start()
                }
            }
        }

        // The pending open event queued by an incoming link is logged once, tagged with the
        // current login state. It is then cleared, so later login emissions do not repeat it.
        observeOwnerFlow(this, viewModel.loginEvents) { loggedIn ->
            DeepLinkBundleStore.loggedOut = !loggedIn
            if (DeepLinkBundleStore.pendingOpenEvent) {
                DeepLinkBundleStore.pendingOpenEvent = false
                AnalyticsTracker.logEvent("deeplink_open", null, loggedIn)
            }
        }
        observeOwnerFlow(this, viewModel.navigationEvents) {
            FragmentCompat.open(this@MainActivity)
        }
        observeOwnerFlow(this, viewModel.firstLaunchEvents) {
            SettingsStore.scheduleLoginReminder(this@MainActivity, false)
        }
        // Recreation reruns attachBaseContext, which reapplies the stored language.
        observeOwnerFlow(this, viewModel.toastEvents) {
            recreate()
        }

        setContentView(R.layout.activity_main)
        // Every navigation method below depends on this field. The cast requires activity_main to
        // host a NavHostFragment under nav_host_fragment.
        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        intent.data?.let { uri ->
            if (uri.scheme == "potrade" && uri.host == "auth") {
                handleAuthIntent(intent)
            } else {
                intent.extras?.let { extras ->
                    val deliveryToken = extras.getString("CIO-Delivery-Token")
                    val cioDeliveryId = extras.getString("CIO-Delivery-ID")
                    // A Customer.io open metric is sent only when both the delivery token and the
                    // delivery ID are non-empty.
                    if (!deliveryToken.isNullOrEmpty() && !cioDeliveryId.isNullOrEmpty()) {
                        CustomerIO.instance().trackMetric(cioDeliveryId, MetricEvent.opened, deliveryToken)
                    }
                }
                // The resolved URL, falling back to the raw link, is kept for the next login,
                // while the raw link is persisted separately.
                val finalUri = DeepLinkBundleStore.resolveUrlWithStringParams(uri.toString()) ?: uri.toString()
                DeepLinkBundleStore.persistLink(uri.toString())
                DeepLinkBundleStore.pendingOpenEvent = true
                DeepLinkStore.saveLinkForNextLogin(finalUri)
            }
        }

        // Unknown values map to INTRO, which navigates nowhere. The extra is removed only after a
        // successful navigate, so a thrown failure leaves it on the intent.
        intent.extras?.getString("launchScreen")?.let { screenStr ->
            val screen = when (screenStr) {
                "login" -> LaunchScreen.LOGIN
                "register" -> LaunchScreen.REGISTER
                else -> LaunchScreen.INTRO
            }
            try {
                when (screen) {
                    LaunchScreen.LOGIN -> navHostFragment.navController.navigate(R.id.action_intro_to_login)
                    LaunchScreen.REGISTER -> navHostFragment.navController.navigate(R.id.action_intro_to_register)
                    LaunchScreen.INTRO -> Unit
                }
                // Clear the launch intent extra after handling
                intent.removeExtra("launchScreen")
            } catch (_: Exception) {
                // Navigation failures are ignored
            }
        }

        navHostFragment.navController.addOnDestinationChangedListener(MainActivityListener(this))
    }

    /**
     * Links arriving at an existing instance are handled as in onCreate, but without Customer.io
     * tracking or launch-screen handling.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent?.let { receivedIntent ->
            receivedIntent.data?.let { uri ->
                if (uri.scheme == "potrade" && uri.host == "auth") {
                    handleAuthIntent(receivedIntent)
                } else {
                    val finalUri = DeepLinkBundleStore.resolveUrlWithStringParams(uri.toString()) ?: uri.toString()
                    DeepLinkBundleStore.persistLink(uri.toString())
                    DeepLinkBundleStore.pendingOpenEvent = true
                    DeepLinkStore.saveLinkForNextLogin(finalUri)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request code 1001 is handled. A granted first result schedules the reminder, while
        // a denial or an empty result cancels it, both through the application context.
        if (requestCode == 1001) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SettingsStore.scheduleLoginReminder(App.appContext(), false)
            } else {
                SettingsStore.cancelLoginReminder(App.appContext())
            }
        }
    }

    /**
     * The intro action only resolves from the intro destination. NavController.navigate throws
     * when it is called from elsewhere.
     */
    fun onLoginButtonClicked() {
        navHostFragment.navController.navigate(R.id.action_intro_to_login)
    }

    fun onGetStartedButtonClicked() = onLoginButtonClicked()

    /** From the recovery finish screen: the log-in screen with the e-mail filled in. */
    fun onNextButtonClicked(email: String) {
        navHostFragment.navController.navigate(R.id.action_finish_to_login, bundleOf("email" to email))
    }

    /**
     * Unlike onNextButtonClicked, this passes no bundle, so the login screen gets no e-mail.
     */
    fun onBackToLoginButtonClicked() {
        navHostFragment.navController.navigate(R.id.action_finish_to_login)
    }

    fun onRegisterButtonClicked() {
        navHostFragment.navController.navigate(R.id.action_intro_to_register)
    }

    companion object {
        /**
         * Shared by all instances for the life of the process. onResume resets it.
         */
        var pendingLoginReminder = false
    }
}
