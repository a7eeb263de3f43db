package app.auth.account

import android.accounts.AccountManager
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.os.Build
import android.os.Bundle
import analytics.Analytics
import browser.TabIntent
import com.appsflyer.internal.AFc1cSDK
import com.evlemex.App
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment
import database.DatabaseHelperFactory
import ui.ContextColors

/** Shared deferred factory; [kind] selects what [invoke] builds from [target]. */
class LazyServiceFactory(val target: Any?, val kind: Int) : () -> Any? {
    /**
     * Each kind casts target to a different type, so a target that does not match its kind throws
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // AccountManagerStore builds its lazy with kind 0, so the manager is looked up only on
            // first access.
            0 -> AccountManager.get((target as AccountManagerStore).context)

            1 -> {
                val factory = target as DatabaseHelperFactory
                if (Build.VERSION.SDK_INT >= 23) factory.name
                val context = factory.context
                val config = DatabaseHelperFactory.Config()
                config.value = null
                val name = factory.name
                val callback = factory.callback
                val openHelper: SQLiteOpenHelper = DatabaseHelperFactory.OpenHelper(context, name, config, callback)
                // The write-ahead-logging flag is set before the helper is returned, so it applies
                // from the first open.
                openHelper.setWriteAheadLoggingEnabled(factory.writeAheadLoggingEnabled)
                openHelper
            }
            2 -> {
                val activity = (target as AuthRegisterFragment).requireActivity()
                try {
                    // Throws NameNotFoundException when this browser package is absent; the tab
                    // path below then never runs.
                    App.appContext().packageManager.getPackageInfo("com.android.chrome", 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    // Chrome is missing: use the plain browser fallback
                    Analytics.openInBrowser(activity, "https://broker.example/pdf/site/terms_of_action_en.pdf")
                    // Returns from invoke itself, so the catch below is never reached on this
                    // path.
                    return Unit
                }
                try {
                    var toolbarColor: Int? = null
                    // OR with 0xff000000 forces full alpha, e.g. 0x00123456 becomes 0xFF123456.
                    var navigationBarColor = ContextColors.getColor(activity, 2131034182) or 0xff000000.toInt()
                    val window = activity.window
                    val secondaryToolbarColor: Int?
                    if (window != null && window.navigationBarColor != 0) {
                        navigationBarColor = window.navigationBarColor or 0xff000000.toInt()
                        toolbarColor = window.statusBarColor or 0xff000000.toInt()
                        // Unlike the toolbar color, this keeps the status bar's own alpha.
                        secondaryToolbarColor = window.statusBarColor
                    } else {
                        secondaryToolbarColor = null
                    }
                    val builder = TabIntent.Builder()
                    val intent = builder.intent
                    builder.shareState = 1
                    intent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", true)
                    val bundle = Bundle()
                    if (toolbarColor != null) {
                        bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
                    }
                    if (secondaryToolbarColor != null) {
                        bundle.putInt("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", secondaryToolbarColor)
                    }
                    bundle.putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", navigationBarColor)
                    builder.colorSchemeBundle = bundle
                    intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
                    intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true)
                    // 0 selects the system color scheme.
                    intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", 0)
                    val tabIntent = builder.build()
                    val uri = Uri.parse("https://broker.example/pdf/site/terms_of_action_en.pdf")
                    val launchIntent = tabIntent.intent
                    launchIntent.data = uri
                    ContextColors.ActivityStarter.startActivity(activity, launchIntent, tabIntent.animationBundle)
                } catch (e: Exception) {
                    // failures to open the tab are ignored
                }
                // Kind 2 is run for its side effect and always yields Unit.
                Unit
            }
            3 -> AFc1cSDK.b(target as AFc1cSDK)

            else -> {
                val room = target as androidx.room.c_2
                // False only when g() is true and h() is false.
                if (room.a.g() && !room.a.h()) false else true
            }
        }
    }
}
