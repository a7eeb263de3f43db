/*
 * Checks whether this app may install APKs and opens the settings screen for that permission.
 */
package permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/** The permission to install APKs from this app ("unknown sources"). */
object InstallPermissionChecker {
    /**
     * Before Android O there is no per-app permission, so true is returned; from O on, the package
     * manager's answer is used.
     */
    @JvmStatic
    fun hasPermit(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()

    /** Opens this app's entry of the unknown-sources settings. */
    @JvmStatic
    fun launchSettings(context: Context, uri: Uri) {
        context.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri))
    }
}
