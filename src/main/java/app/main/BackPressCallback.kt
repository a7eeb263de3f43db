/*
 * Handles the system back press for two activities, with the mode choosing which one: 0 for
 * MainActivity's navigation host, any other value for WebViewActivity's web view. Both paths use a
 * double-press guard. The first unhandled press sets the activity's backPressedOnce flag and shows
 * a toast. A DispatchRunnable posted on the main looper clears the flag 2000 ms later.
 */
package app.main

import com.evlemex.R
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.evlemex.activities.MainActivity
import com.evlemex.activities.WebViewActivity
import fragments.BackPressHandler

/**
 * The mode must match the owner's type, or the cast below throws a ClassCastException. Mode 0
 * needs a MainActivity, and any other value needs a WebViewActivity.
 */
class BackPressCallback(val owner: AppCompatActivity, val mode: Int): OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when(mode){
            0 -> {
                with(owner as MainActivity) {
                    val allFragments =
                        navHostFragment.childFragmentManager.fragments
                    // The last fragment in the child manager counts as the visible one. With no
                    // fragments this is null, so modalHandledIt is false.
                    val topFragment = allFragments.lastOrNull()

                    // The check short-circuits, so handleBackPress runs only on a
                    // BackPressHandler. Its true result consumes the press.
                    val modalHandledIt =
                        topFragment is BackPressHandler
                                && topFragment.handleBackPress()

                    if (!modalHandledIt) {

                        // A null back stack counts as empty. The first press shows a toast and
                        // sets backPressedOnce, which is cleared after 2000 ms. A second press
                        // within that time moves the task to the back.
                        if (navHostFragment.childFragmentManager.backStackEntryCount == 0) {
                            if (backPressedOnce) {
                                // Force move to background
                                moveTaskToBack(true)
                            } else {
                                backPressedOnce = true
                                Toast.makeText(
                                    this,
                                    R.string.press_back_again_to_exit, Toast.LENGTH_SHORT
                                ).show()
                                // Kind 0 matches the MainActivity cast in DispatchRunnable.
                                Handler(Looper.getMainLooper()).postDelayed(
                                    app.main.DispatchRunnable(
                                        this,
                                        0
                                    ), 2000
                                )
                            }
                        } else {
                            // When the back stack is not empty, one destination is popped and the
                            // exit guard is not touched.
                            navHostFragment.navController.popBackStack()
                        }
                    }
                }
            }
            else -> {
                with(owner as WebViewActivity){
                    // The web history is used first, so each press steps back one page until none
                    // remain.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack()
                    } else {

                        // While the deposit flow is active, a press ends the flow and reloads the
                        // cabinet page instead of starting the exit guard.
                        if (depositFlowActive) {
                            depositFlowActive = false
                            loadCabinetPage()
                        }else {
                            if (backPressedOnce) {
                                // Let the dispatcher handle the press without this callback
                                this@BackPressCallback.isEnabled = false
                                onBackPressedDispatcher.onBackPressed()
                                this@BackPressCallback.isEnabled = true
                            } else {
                                backPressedOnce = true
                                Toast.makeText(
                                    applicationContext,
                                    R.string.press_back_again_to_exit, Toast.LENGTH_SHORT
                                ).show()
                                // Kind 1 matches the WebViewActivity cast in DispatchRunnable.
                                Handler(Looper.getMainLooper()).postDelayed(
                                    app.main.DispatchRunnable(
                                        this,
                                        1
                                    ), 2000
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
