/*
 * Checks that a fresh launch lands on the intro screen, with its Log in and Sign up buttons, the
 * already-registered line and English as the shown language.
 */
package com.evlemex

import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsTheIntroScreen() {
        launchMain().use { scenario ->
            scenario.onActivity { activity ->
                assertEquals("Log in", activity.findViewById<Button>(R.id.nextButton).text.toString())
                assertEquals("Sign up", activity.findViewById<Button>(R.id.registerButton).text.toString())
                val texts = visibleTexts(activity.window.decorView)
                // Passing the texts as the message prints everything visible when an expected text
                // is missing.
                assertTrue(texts.toString(), "Already registered? Log in" in texts)
                assertTrue(texts.toString(), "English" in texts)
            }
        }
    }
}
