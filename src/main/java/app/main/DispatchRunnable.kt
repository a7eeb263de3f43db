/*
 * Clears the back-press guard flag on the activity that the kind selects, which ends the
 * double-press window.
 */
package app.main

import com.evlemex.activities.MainActivity
import com.evlemex.activities.WebViewActivity

class DispatchRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind){
            0 -> (target as MainActivity).backPressedOnce = false

            1 -> (target as WebViewActivity).backPressedOnce = false
        }
    }
}
