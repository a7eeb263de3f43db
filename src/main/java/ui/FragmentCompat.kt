/*
 * Starts WebViewActivity and finishes the current activity, so pressing back does not return to
 * it.
 */
package ui

import android.app.Activity
import android.content.Intent
import com.evlemex.activities.WebViewActivity

object FragmentCompat {
    /** Leaves the native screens for the web cabinet. */
    @JvmStatic
    fun open(activity: Activity) {
        activity.startActivity(Intent(activity, WebViewActivity::class.java))
        activity.finish()
    }
}
