/*
 * Hosts a WebView that shows either a web cabinet page or a login/registration page, picking which
 * one from stored prefs and session state. onCreate first records "opened" metrics from the launch
 * intent and turns a matching incoming link into DeepLinkHolder.pendingDeepLink. It then
 * configures the WebView and routes to a URL. buildHomeUrl and loadLoginUrl both consume that
 * static deep link and clear it. loadScheduled is shared by scheduleCabinetLoad and loadLoginUrl,
 * so only the first of them to run queues a load. The resume and pause callbacks keep
 * App.currentActivity pointing at this screen while it is in front, and onActivityResult passes
 * file-chooser results to callbacks held on the web view.
 */
package com.evlemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.appsflyer.AppsFlyerLib;
import com.evlemex.App;
import com.evlemex.apk.R;
import com.evlemex.customViews.AdvancedWebView;

import e8.ChromeClientHandler;
import e8.ViewClientHandler;

import f8.AnalyticsBridge;
import f8.AppSession;
import f8.DeepLinkHolder;
import f8.MetricEventTracker;

import g.g_2;

import i8.LanguageConfig;
import i8.PrefsWriter;

import io.customer.sdk.data.request.MetricEvent;

import java.util.Locale;

import m6.l_2;

public class MainWebViewActivity extends g_2 {

    /**
     * Set to true by scheduleCabinetLoad and loadLoginUrl before they load, and never reset here.
     * Later calls to either method return early, and the 30-second fallback in onCreate reads it
     * without setting it.
     */
    public boolean loadScheduled = false;

    public AdvancedWebView webView;
    public FrameLayout loadingView;
    public ConstraintLayout networkErrorOverlay;

    public final androidx.activity.result.d_2 fileChooserLauncher;
    /**
     * Launched in onCreate with the notification permission name, at most once across launches.
     */
    public final androidx.activity.result.d_2 notificationPermissionLauncher;

    public String[] pendingPermissions = null;
    public PermissionRequest pendingPermissionRequest = null;

    public MainWebViewActivity() {
        super();
        this.notificationPermissionLauncher = v.c(
                "activity_rq#" + u.getAndIncrement(), this, new e.c_2(), new l_2(17)
        );
        this.fileChooserLauncher = v.c(
                "activity_rq#" + u.getAndIncrement(), this, new e.c_2(),
                new r0.e_2(10, this)
        );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_web_view);

        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            // With data, the block below sends the opened metric; both ids are needed either way.
            if (extras != null && getIntent().getData() == null
                    && !TextUtils.isEmpty(extras.getString("CIO-Delivery-ID"))
                    && !TextUtils.isEmpty(extras.getString("CIO-Delivery-Token"))) {
                MetricEventTracker.track(
                        extras.getString("CIO-Delivery-ID"),
                        MetricEvent.opened,
                        extras.getString("CIO-Delivery-Token")
                );
            }

            if (getIntent().getData() != null) {
                Intent intent = getIntent();
                android.net.Uri data = intent.getData();
                if (data != null) {
                    String host = data.getAuthority();
                    String scheme = data.getScheme();

                    // The host test is a case-sensitive substring match, while the custom-scheme
                    // test lowercases both scheme and host. For example, an authority containing
                    // "applink.example" qualifies whatever its scheme.
                    boolean isAppsFlyerLink = host != null && (host.contains("weblink.example") || host.contains("applink.example"));
                    boolean isCustomScheme = scheme != null && scheme.toLowerCase().contains("exampleapp")
                            && host != null && host.toLowerCase().contains("deposit");

                    if (isAppsFlyerLink || isCustomScheme) {
                        // Each non-empty query parameter is appended as "&name=value", encoded
                        // with Uri.encode. For example, "?promo=A B&x=" yields
                        // "deposit&promo=A%20B", because the empty "x" is dropped. A link with no
                        // query still stores "deposit", which makes buildHomeUrl add the deposit
                        // step.
                        String deepLink = "deposit";
                        java.util.Set<String> params = data.getQueryParameterNames();
                        if (params != null && !params.isEmpty()) {
                            String s = params.toString();
                            for (String name : params) {
                                String value = data.getQueryParameter(name);
                                if (value != null && !value.isEmpty()) {
                                    deepLink += "&" + Uri.encode(name) + "=" + Uri.encode(value);
                                }
                            }
                        }
                        // Stored statically so a later buildHomeUrl or loadLoginUrl call can apply
                        // it; each of them sets it back to null after use.
                        DeepLinkHolder.pendingDeepLink = deepLink;
                    }

                    if (intent.getExtras() != null) {
                        String cio_delivery_token = intent.getExtras().getString("CIO-Delivery-Token");
                        String cio_delivery_id = intent.getExtras().getString("CIO-Delivery-ID");
                        // The tracking above is skipped when data is present, so this one is the
                        // only one then; it needs both values to be non-empty.
                        if (cio_delivery_token != null && !cio_delivery_token.isEmpty() &&
                                cio_delivery_id != null && !cio_delivery_id.isEmpty()) {
                            MetricEventTracker.track(cio_delivery_id, MetricEvent.opened, cio_delivery_token);
                        }
                    }
                }
            }
        }

        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        webView = findViewById(R.id.web_view);
        loadingView = findViewById(R.id.loading);
        networkErrorOverlay = findViewById(R.id.network_error_overlay);

        AppCompatButton reloadBtn = findViewById(R.id.network_reload_btn);
        // Reloads the home URL directly rather than through scheduleCabinetLoad, so it still works
        // after loadScheduled has been set.
        reloadBtn.setOnClickListener(v -> {
            networkErrorOverlay.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);

            String baseUrl = buildHomeUrl();
            webView.loadUrl(baseUrl);
        });

        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setUserAgentString(
                "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.6167.178 Mobile Safari/537.36"
                        + ", " + App.appContext.getString(R.string.wv_user_agent) + "_234"
        );

        webView.setWebChromeClient(new ChromeClientHandler(this));
        webView.setWebViewClient(new ViewClientHandler(this));
        // Page scripts reach AnalyticsBridge through the global name "AnalyticsWebInterface", so
        // renaming it breaks calls made from the page.
        webView.addJavascriptInterface(new AnalyticsBridge(this), "AnalyticsWebInterface");

        // A logged-in user gets the cabinet after a one-second delay. Otherwise the login page
        // loads only when AppSession.ready is true and either attribution has arrived or
        // "apfl_url_info" is stored. routeOnResume repeats these checks so a later call can load
        // once they hold.
        boolean isUserLoggedIn = App.getPrefs().getBoolean("user_login", false);
        if (isUserLoggedIn) {
            scheduleCabinetLoad();
        } else {
            if (AppSession.ready && (App.attributionReceived || !App.getPrefs().getString("apfl_url_info", "").isEmpty())) {
                loadLoginUrl();
            } else {
                // Fallback after 30 seconds
                Handler fallback = new Handler(Looper.getMainLooper());
                // After 30000 ms, loads the cabinet if neither scheduled path has run. It does not
                // set loadScheduled, so a later loadLoginUrl call can still load.
                fallback.postDelayed(() -> {
                    if (!loadScheduled) loadCabinetUrl();
                }, 30000);
            }
        }

        // Asks for the permission only on API 33 and up, and only while it is not granted.
        // "notifications_asked" is written right after launching, so a denial is not asked again
        // on later starts.
        if (Build.VERSION.SDK_INT >= 33 && e0.a_2.a(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            if (!App.getPrefs().getBoolean("notifications_asked", false)) {
                notificationPermissionLauncher.a("android.permission.POST_NOTIFICATIONS");
                PrefsWriter.putBoolean("notifications_asked", true);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Ignores results from other requests. The single-file callback takes precedence over the
        // multi-file one, and each callback is set to null once it has been answered.
        if (requestCode != webView.fileChooserRequestCode) return;

        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) return;
            if (webView.fileCallback != null) {
                webView.fileCallback.onReceiveValue(intent.getData());
                webView.fileCallback = null;
                return;
            } else {
                if (webView.filesCallback == null) return;
                // The multi-file callback gets either the one Uri from the data string or every
                // ClipData item's Uri. If both are absent it gets null. An exception leaves the
                // array as far as it was built.
                Uri[] dataUris = null;
                try {
                    if (intent.getDataString() != null) {
                        dataUris = new Uri[]{Uri.parse(intent.getDataString())};
                    } else if (intent.getClipData() != null) {
                        int n = intent.getClipData().getItemCount();
                        dataUris = new Uri[n];
                        for (int i = 0; i < n; i++) {
                            dataUris[i] = intent.getClipData().getItemAt(i).getUri();
                        }
                    }
                } catch (Exception ignored) {}
                webView.filesCallback.onReceiveValue(dataUris);
            }
        } else {
            if (webView.fileCallback != null) {
                webView.fileCallback.onReceiveValue(null);
                webView.fileCallback = null;
                return;
            } else {
                if (webView.filesCallback == null) return;
                webView.filesCallback.onReceiveValue(null);
            }
        }
        // Reached only on the multi-file paths, so the next chooser starts without a stale
        // callback.
        webView.filesCallback = null;
    }

    @Override
    public final void onDestroy() {
        // Cleared only if it still refers to this instance, so another activity that has since
        // resumed keeps its registration. onPause does the same.
        if (this.equals(App.currentActivity)) App.currentActivity = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (this.equals(App.currentActivity)) App.currentActivity = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        App.currentActivity = this;
    }

    /**
     * Same routing as onCreate but without the timed fallback. Both targets return early once
     * loadScheduled is set, so repeated calls do not reload.
     */
    public final void routeOnResume() {
        if (App.getPrefs().getBoolean("user_login", false)) {
            scheduleCabinetLoad();
        } else if (AppSession.ready && (App.attributionReceived || !App.getPrefs().getString("apfl_url_info", "").isEmpty())) {
            loadLoginUrl();
        }
    }

    public final void scheduleCabinetLoad() {
        if (loadScheduled) return;
        loadScheduled = true;
        Handler handler = new Handler(Looper.getMainLooper());
        // Posts to the main looper so the load runs on the UI thread one second later.
        handler.postDelayed(this::loadCabinetUrl, 1000);
    }

    private void loadCabinetUrl() {
        String baseUrl = buildHomeUrl();
        webView.loadUrl(baseUrl);
    }

    public final void loadLoginUrl() {
        if (loadScheduled) return;
        loadScheduled = true;

        // The flag defaults to false, so a missing flag means login. When it is true it is cleared
        // first, so only one call ever gets the register page.
        boolean isFirstLaunch = App.getPrefs().getBoolean("app_first_launch", false);
        String baseUrl;
        if (isFirstLaunch) {
            PrefsWriter.putBoolean("app_first_launch", false);
            baseUrl = "https://app.example/register";
        } else {
            baseUrl = "https://app.example/login";
        }

        baseUrl += "?appsflyer_id=" + AppsFlyerLib.getInstance().getAppsFlyerUID(App.appContext);
        baseUrl += "&app_instance_id=" + AppSession.appInstanceId;
        // Whatever applyDeepLink adds comes after the two ids and before the stored labels.
        // Clearing the link afterwards stops buildHomeUrl from applying it again.
        baseUrl = DeepLinkHolder.applyDeepLink(baseUrl);
        DeepLinkHolder.pendingDeepLink = null;
        // Both stored strings are appended unchanged after "&". An empty value adds nothing.
        String utmLabels = App.getPrefs().getString("apfl_utm_labels", "");
        if (!utmLabels.isEmpty()) baseUrl += "&" + utmLabels;
        String urlInfo = App.getPrefs().getString("apfl_url_info", "");
        if (!urlInfo.isEmpty()) baseUrl += "&" + urlInfo;
        webView.loadUrl(baseUrl);
    }

    public static String buildHomeUrl() {
        String currentLang = LanguageConfig.currentLanguage;
        String lang = App.getPrefs().getString("app_lang", "");
        if (lang.equals("") || !LanguageConfig.supportedLanguages.contains(lang)) {
            String fallback = Locale.getDefault().getLanguage();
            lang = fallback.isEmpty() ? "/en/" : "/" + fallback + "/";
            if (!LanguageConfig.supportedLanguages.contains(lang)) lang = "/en/";
        }

        String url = "https://app.example" + lang + "cabinet";
        if (DeepLinkHolder.pendingDeepLink != null && !DeepLinkHolder.pendingDeepLink.isEmpty()) {
            // Any pending link containing "deposit" adds the step path. For example,
            // "deposit&promo=A" gives ".../en/cabinet/deposit-step-1" before applyDeepLink runs.
            if (DeepLinkHolder.pendingDeepLink.contains("deposit")) url += "/deposit-step-1";
        }
        url = DeepLinkHolder.applyDeepLink(url);
        DeepLinkHolder.pendingDeepLink = null;

        return url;
    }

    @Override
    public final void onBackPressed() {
        // Back first walks the WebView history, and only leaves the activity when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
