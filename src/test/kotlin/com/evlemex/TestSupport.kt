/*
 * Shared helpers for the Robolectric tests: launching MainActivity, draining the main looper,
 * reading visible texts and the current navigation destination, and polling until a condition
 * holds while background work finishes.
 */
package com.evlemex

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evlemex.activities.MainActivity
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until nothing is due. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts MainActivity the way the launcher does. */
fun launchMain(intent: Intent? = null): ActivityScenario<MainActivity> {
    val context = ApplicationProvider.getApplicationContext<App>()
    // Without an intent, the package's launcher intent is used; the !! fails the test if the
    // package declares none.
    val launch = intent ?: context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    return ActivityScenario.launch<MainActivity>(launch).also { idle() }
}

/** The texts the shown views hold, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    // A hidden parent hides its whole subtree, so its children are never visited.
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/** The first shown TextView under [view] whose text is [text]. */
fun findText(view: View, text: String): TextView? = when {
    // Searches depth-first and matches the whole text exactly, so the first match in layout order
    // wins.
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}

/** Runs the main looper, letting background work (network, Default dispatcher) finish, until [done]. */
fun waitUntil(timeoutMillis: Long = 10000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        // Idling before each check lets posted main-thread results land; the sleep gives
        // background threads time.
        idle()
        if (done()) return true
        Thread.sleep(20)
    }
    // One last drain and check after the deadline, so work that finished during the final sleep
    // still counts.
    idle()
    return done()
}

/** The id of the auth screen MainActivity shows. */
fun MainActivity.destination() =
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id
