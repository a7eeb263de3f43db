package com.evlemex

import android.view.View
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiServer
import com.evlemex.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecoveryTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(ApiServer.DEFAULT_PORT)
        server.addAccount("user@example.com", "secret1")
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Clicks the appButton inside the given layout when there is one, otherwise the view itself,
     * so wrapped app buttons and plain views share one call.
     */
    private fun MainActivity.click(button: Int) {
        findViewById<View>(button).let { it.findViewById<View>(R.id.appButton) ?: it }.performClick()
    }

    /**
     * Errors for this step show as the error on recoveryPw, not in errorText.
     */
    private fun MainActivity.confirm(code: String, password: String) {
        findViewById<EditText>(R.id.recoveryCode).setText(code)
        findViewById<EditText>(R.id.recoveryPw).setText(password)
        click(R.id.recoveryConfirm)
    }

    @Test
    fun recoveryChangesThePasswordAndLeadsBackToLogIn() {
        launchMain().use { scenario -> scenario.onActivity { activity ->
            activity.click(R.id.nextButton)
            idle()
            activity.click(R.id.secondaryActionLayout)
            assertTrue(waitUntil { activity.destination() == R.id.authPasswordRecoveryStepOneFragment })

            val email = activity.findViewById<EditText>(R.id.recoveryEmail)
            email.setText("user@")
            activity.click(R.id.recoverySubmit)
            assertTrue(waitUntil { activity.findViewById<TextView>(R.id.errorText).text.toString() == "Enter a valid e-mail" })
            email.setText("nobody@example.com")
            activity.click(R.id.recoverySubmit)
            assertTrue(waitUntil { activity.findViewById<TextView>(R.id.errorText).text.toString() == "No account with this e-mail" })
            email.setText("user@example.com")
            activity.click(R.id.recoverySubmit)
            assertTrue(waitUntil { activity.destination() == R.id.authPasswordRecoveryCheckEmailFragment })

            val code = server.resetCode("user@example.com")
            // Picks a code that differs from the real one; for example, a real "1111" gives
            // "2222".
            val wrong = if (code == "1111") "2222" else "1111"
            activity.confirm(wrong, "newpass1")
            assertTrue(waitUntil { activity.findViewById<EditText>(R.id.recoveryPw).error?.toString() == "Wrong code" })
            // The right code with a too-short password must still be refused by the length rule.
            activity.confirm(code, "123")
            assertTrue(waitUntil { activity.findViewById<EditText>(R.id.recoveryPw).error?.toString() == "The password must be at least 6 characters long" })
            activity.confirm(code, "newpass1")
            assertTrue(waitUntil { activity.destination() == R.id.authPasswordRecoveryFinishFragment })
            // After the finish screen the server must hold the new password.
            assertEquals("newpass1", server.password("user@example.com"))

            activity.findViewById<View>(R.id.nextButton).performClick()
            assertTrue(waitUntil { activity.destination() == R.id.authLoginFragment })
            // The login screen opens with the recovered e-mail already filled in.
            assertEquals("user@example.com", activity.findViewById<EditText>(R.id.inputEmail).text.toString())
        } }
    }
}
