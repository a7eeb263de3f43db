/*
 * Builds a deferred value chosen by kind. Kind 0 returns the AccountManager for an
 * AccountManagerStore target. Kind 2 opens a fixed document URL from an Activity target and
 * returns Unit. Any other kind returns null. When an instance is passed to lazy, as
 * AccountManagerStore does, invoke runs at most once for that lazy value. For kind 2, whether a
 * specific browser package is installed decides between a styled Custom Tab and a plain fallback.
 */
package app.auth.account

import com.evlemex.R
import android.accounts.AccountManager
import android.content.pm.PackageManager
import android.net.Uri
import analytics.Analytics
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import android.app.Activity
import com.evlemex.App

/** Shared deferred factory; [kind] selects what [invoke] builds from [target]. */
class LazyServiceFactory(val target: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> AccountManager.get((target as AccountManagerStore).context)

            2 -> {
                val activity = target as Activity
                try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed. That selects the fallback and skips the tab entirely.
                    App.appContext().packageManager.getPackageInfo("com.android.chrome", 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    // Chrome is missing: use the plain browser fallback
                    Analytics.openInBrowser(activity, "https://broker.example/pdf/site/terms_of_action_en.pdf")
                    return Unit
                }
                try {
                    var toolbarColor: Int? = null
                    // OR with 0xff000000 forces full opacity, so 0x00336699 becomes 0xff336699.
                    // This resource color is kept only when the window has no nonzero navigation
                    // bar color.
                    var navigationBarColor = ContextCompat.getColor(activity, R.color.tab_navigation_bar) or 0xff000000.toInt()
                    val window = activity.window
                    val secondaryToolbarColor: Int?
                    if (window != null && window.navigationBarColor != 0) {
                        // A nonzero window navigation bar color overrides the resource color. The
                        // toolbar colors are then taken from the status bar color.
                        navigationBarColor = window.navigationBarColor or 0xff000000.toInt()
                        toolbarColor = window.statusBarColor or 0xff000000.toInt()
                        // Unlike toolbarColor, the secondary toolbar color keeps the status bar's
                        // own alpha.
                        secondaryToolbarColor = window.statusBarColor
                    } else {
                        secondaryToolbarColor = null
                    }
                    val builder = CustomTabsIntent.Builder()
                    builder.setShareState(CustomTabsIntent.SHARE_STATE_ON)
                    val colors = CustomTabColorSchemeParams.Builder()
                    if (toolbarColor != null) {
                        colors.setToolbarColor(toolbarColor)
                    }
                    if (secondaryToolbarColor != null) {
                        colors.setSecondaryToolbarColor(secondaryToolbarColor)
                    }
                    colors.setNavigationBarColor(navigationBarColor)
                    builder.setDefaultColorSchemeParams(colors.build())
                    builder.setShowTitle(true)
                    builder.setUrlBarHidingEnabled(true)
                    builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM)
                    val tabIntent = builder.build()
                    val uri = Uri.parse("https://broker.example/pdf/site/terms_of_action_en.pdf")
                    val launchIntent = tabIntent.intent
                    // The URI is set on the built tab intent, which is then started directly with
                    // the builder's start animation bundle.
                    launchIntent.data = uri
                    ContextCompat.startActivity(activity, launchIntent, tabIntent.startAnimationBundle)
                } catch (e: Exception) {
                    // failures to open the tab are ignored
                }
                // Kind 2 yields Unit whether the tab opened or its launch failed.
                Unit
            }
            else -> null
        }
    }
}
