/*
 * Builds and caches what the screens need. Each shared dependency is a lazy property, created on
 * first read and then reused, and the properties build on each other, so a single Moshi, Retrofit
 * and AuthApi serve every consumer. viewModelFactory maps a view-model class to a constructor call
 * with those dependencies, and the inject methods fill fields of activities and fragments. App
 * calls start once after construction to wire up analytics ids, the push token and deep links.
 */
package com.evlemex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import analytics.Analytics
import app.apks.ClearDownloadedApksUseCase
import app.auth.AuthApi
import app.auth.AuthRepositoryImpl
import app.core.ApiConfig
import app.auth.login.LoginInjector
import app.domain.DomainProvider
import app.recaptcha.Recaptcha
import app.tracking.AnalyticsTracker
import auth.sociallogin.LoginUseCase
import auth.sociallogin.SocialLoginUseCase
import auth.sociallogin.WebviewFallbackHandler
import com.evlemex.feature_auth.presentation.login.AuthLoginFragment
import facebookauth.FacebookAuth
import googleauth.GoogleAuth
import integrity.GooglePlayIntegrityApi
import app.update2.WebViewAuthRepository
import app.update2.WebViewAuthService
import com.squareup.moshi.Moshi
import nornelix.decodeShiftedBytes
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import app.auth.account.AccountManagerStore
import app.auth.ui2.AuthIntroFragment_GeneratedInjector
import app.data.DataStore
import app.geo.GetGeoUseCase
import app.install.SendInstallEventUseCase
import app.main.MainActivityInjector
import app.main.MainViewModel
import authui.AuthIntroViewModel
import app.auth.register.RegisterFragmentInjector
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment
import registration.RegisterViewModel
import authui.PasswordRecoveryCheckEmailViewModel
import com.evlemex.feature_auth.presentation.recoveryStepOne.AuthPasswordRecoveryStepOneViewModel
import auth.twofactor.TwoFactorViewModel
import androidx.lifecycle.createSavedStateHandle
import com.evlemex.activities.MainActivity
import domain.UpdateRepository
import remoteconfig.RemoteConfig
import app.analytics.attribution.AttributionRepositoryImpl
import app.analytics.contract.AttributionRepository
import app.main.WebViewActionHandler
import app.update2.NetworkClient
import com.evlemex.activities.WebViewActivity
import app.download.DownloadFileUseCase
import app.download.FileDownloadRepository
import app.main.WebViewModel
import app.tracking.SendAnalyticsUseCase
import app.update.GetAppUpdateInfoUseCase
import app.update.AppUpdateRepository
import app.update.dialog.AppUpdateBottomSheetInjector
import app.update.dialog.AppUpdateViewModel
import app.update2.HttpUrlFileDownloader
import androidx.lifecycle.createSavedStateHandle
import app.analytics.AnalyticsTracker as EventLogger
import app.analytics.FunctionDispatcher
import app.main.Dispatcher
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging

/**
 * The app's own dependency graph: App builds it once and holds the singletons. Screens reach it
 * through their Hilt-shaped bases (generatedComponent()), it sets their @Inject fields, and
 * viewModelFactory is the factory that builds each view model with its dependencies.
 */
class AppComponent(val app: App) : MainActivityInjector, AuthIntroFragment_GeneratedInjector, LoginInjector,
    RegisterFragmentInjector,
    WebViewActionHandler, AppUpdateBottomSheetInjector {

    /**
     * lazy is synchronized by default, so two threads that read a property for the first time at
     * once still get one shared instance.
     */
    val accountStore: DataStore by lazy { AccountManagerStore(app) }
    val moshi: Moshi by lazy { Moshi.Builder().build() }
    /**
     * Retrofit refuses a base URL that does not end in "/", hence the slash appended after
     * decodeShiftedBytes.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ApiConfig.WEB_URL.decodeShiftedBytes() + "/")
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }
    /**
     * The Retrofit service proxy is wrapped first by WebViewAuthRepository and then by
     * AuthRepositoryImpl. View models only see the AuthApi type.
     */
    val authApi: AuthApi by lazy {
        AuthRepositoryImpl(WebViewAuthRepository(retrofit.create(WebViewAuthService::class.java), moshi))
    }
    val remoteConfig by lazy { RemoteConfig() }
    val integrityApi by lazy { GooglePlayIntegrityApi(app) }
    val googleAuth by lazy { GoogleAuth() }
    val facebookAuth by lazy { FacebookAuth() }
    /**
     * Reading analytics first forces attributionRepository, which in turn forces retrofit and
     * moshi.
     */
    val analytics by lazy { AnalyticsTracker(app, attributionRepository) }
    val domainProvider by lazy { DomainProvider() }
    /**
     * The use cases get the same accountStore and analytics instances as RegisterViewModel and
     * WebViewActivity.
     */
    val loginUseCase by lazy { LoginUseCase(authApi, accountStore, integrityApi, analytics, app.packageName) }
    val socialLoginUseCase by lazy { SocialLoginUseCase(Recaptcha(), authApi, accountStore, analytics, domainProvider) }
    val webviewFallbackHandler by lazy { WebviewFallbackHandler(accountStore) }
    val updateRepository: UpdateRepository by lazy {
        AppUpdateRepository(app, remoteConfig, HttpUrlFileDownloader(app))
    }

    val attributionRepository: AttributionRepository by lazy {
        AttributionRepositoryImpl(app, NetworkClient(retrofit, moshi))
    }

    /**
     * Created with the component, but it builds nothing until a ViewModelProvider calls create.
     */
    val viewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = when (modelClass) {
            MainViewModel::class.java -> MainViewModel(
                accountStore,
                SendInstallEventUseCase(app, attributionRepository),
                ClearDownloadedApksUseCase(updateRepository),
                GetGeoUseCase(),
            )
            AuthIntroViewModel::class.java -> AuthIntroViewModel()
            // Each model that reads navigation arguments gets a fresh SavedStateHandle made from
            // its own creation extras.
            TwoFactorViewModel::class.java ->
                TwoFactorViewModel(extras.createSavedStateHandle(), loginUseCase, socialLoginUseCase, webviewFallbackHandler)
            authlogin.AuthLoginViewModel::class.java ->
                authlogin.AuthLoginViewModel(loginUseCase, socialLoginUseCase, webviewFallbackHandler).apply {
                    // The login field is filled from the "email" argument right after
                    // construction; with no argument it stays empty.
                    login.value = extras.createSavedStateHandle().get<String>("email") ?: ""
                }
            RegisterViewModel::class.java ->
                RegisterViewModel(app, authApi, accountStore, loginUseCase, socialLoginUseCase, analytics)
            AuthPasswordRecoveryStepOneViewModel::class.java -> AuthPasswordRecoveryStepOneViewModel(authApi, analytics)
            // Both recovery steps receive the one authApi instance, so they talk to the same
            // repository.
            PasswordRecoveryCheckEmailViewModel::class.java ->
                PasswordRecoveryCheckEmailViewModel(extras.createSavedStateHandle(), authApi, analytics)
            WebViewModel::class.java -> WebViewModel(
                SendAnalyticsUseCase(),
                DownloadFileUseCase(FileDownloadRepository(app)),
                GetAppUpdateInfoUseCase(updateRepository),
            )
            AppUpdateViewModel::class.java -> AppUpdateViewModel(extras.createSavedStateHandle(), updateRepository)
            else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
        } as T
    }

    /** Called once from App.onCreate: the analytics ids, the push token and the AppsFlyer deep-link listener. */
    fun start() {
        val firebase = FirebaseAnalytics.getInstance(app)
        // The two ids arrive asynchronously and in no fixed order. Each listener stores its value
        // and refreshes the AppsFlyer session data, so the data is updated after each arrival.
        firebase.appInstanceId.addOnSuccessListener {
            EventLogger.appInstanceId = it
            EventLogger.updateAppsFlyerSessionData()
        }
        firebase.sessionId.addOnSuccessListener {
            EventLogger.gaSessionId = it.toString()
            EventLogger.updateAppsFlyerSessionData()
        }
        // Only success is handled: if the token task fails, nothing runs.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { FunctionDispatcher(0)(it) }
        AppsFlyerLib.getInstance().subscribeForDeepLink(Dispatcher(0))
    }

    /**
     * MainActivity gets the Analytics object, not the AnalyticsTracker built above, together with
     * the shared remoteConfig.
     */
    override fun injectMainActivity(mainActivity: MainActivity) {
        mainActivity.analyticsTracker = Analytics
        mainActivity.remoteConfig = remoteConfig
    }

    override fun injectInto(registerFragment: AuthRegisterFragment) {
        registerFragment.googleAuth = googleAuth
        registerFragment.facebookAuth = facebookAuth
        registerFragment.googlePlayIntegrityApi = integrityApi
    }

    /**
     * Login and register fragments receive the same GoogleAuth, FacebookAuth and integrity
     * instances.
     */
    override fun inject(fragment: AuthLoginFragment) {
        fragment.googleAuth = googleAuth
        fragment.facebookAuth = facebookAuth
        fragment.googlePlayIntegrityApi = integrityApi
    }

    /**
     * WebViewActivity shares its account store and tracker with the login and registration code.
     */
    override fun onActivity(activity: WebViewActivity) {
        activity.account = accountStore
        activity.analytics = analytics
    }
}
