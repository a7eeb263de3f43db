/*
 * Kind 0 clears the activity's deep link timer flag, and every other kind hides its loading
 * overlay.
 */
package app.main

import android.view.View
import com.evlemex.activities.WebViewActivity

class WebViewRunnable(
    val activity: WebViewActivity,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> activity.deeplinkTimerActive = false
            else -> activity.flLoadingOverlay.visibility = View.GONE
        }
    }
}
