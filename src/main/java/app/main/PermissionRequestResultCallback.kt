/*
 * Completes the WebView PermissionRequest that WebChromeClientImpl stores on the activity. target
 * must be a WebViewActivity, and the cast runs only when the permission is granted.
 */
package app.main

import androidx.activity.result.ActivityResultCallback
import com.evlemex.activities.WebViewActivity

/** The answer to the permission a web page asked for; [target] is the WebViewActivity. */
class PermissionRequestResultCallback(val target: Any?) : ActivityResultCallback<Boolean> {
    /**
     * Only a true result acts; a denial leaves the pending state untouched.
     */
    override fun onActivityResult(result: Boolean) {
        val granted = result
        if (granted) {
            val activity = target as WebViewActivity
            // The request is granted only when both the permissions and the request are set, and
            // both are cleared afterwards so the same request is never granted twice.
            activity.pendingPermissions?.let { perms ->
                activity.pendingPermissionRequest?.let { request ->
                    request.grant(perms)
                    activity.pendingPermissionRequest = null
                    activity.pendingPermissions = null
                }
            }
        }
    }
}
