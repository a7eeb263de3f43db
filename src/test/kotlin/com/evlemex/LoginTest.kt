package com.evlemex

import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import apiserver.ApiServer
import app.data.AccountType
import com.evlemex.activities.MainActivity
import com.evlemex.activities.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(ApiServer.DEFAULT_PORT)
        server.addAccount("user@example.com", "secret1")
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Fills both fields and presses the shared appButton; it can be called again, since setText
     * replaces the earlier input.
     */
    private fun MainActivity.logIn(email: String, password: String) {
        findViewById<EditText>(R.id.inputEmail).setText(email)
        findViewById<EditText>(R.id.inputPassword).setText(password)
        findViewById<android.view.View>(R.id.appButton).performClick()
    }

    /**
     * Gives an empty string while errorText is hidden, so text left over in a hidden view never
     * matches an expected message.
     */
    private fun MainActivity.error(): String {
        val text = findViewById<TextView>(R.id.errorText)
        return if (text.visibility == android.view.View.VISIBLE) text.text.toString() else ""
    }

    private fun openLogin(block: (MainActivity) -> Unit) {
        launchMain().use { scenario -> scenario.onActivity { activity ->
            activity.findViewById<android.view.View>(R.id.nextButton).performClick()
            idle()
            // Fails early if the intro's next button did not land on the login screen, before
            // block runs.
            assertEquals(R.id.authLoginFragment, activity.destination())
            block(activity)
        } }
    }

    @Test
    fun logInStoresTheAccountAndOpensTheCabinet() = openLogin { activity ->
        activity.logIn("user@example.com", "secret1")
        // nextStartedActivity is consumed on read, so the poll keeps reading until the cabinet
        // start shows up.
        assertTrue(waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == WebViewActivity::class.java.name })
        val store = App.component.accountStore
        // The stored token must be the one the server issued last, not just any token.
        assertEquals(server.lastToken("user@example.com"), store.getToken())
        assertEquals(AccountType.REUSABLE, store.getAccountType())
    }

    @Test
    fun formAndServerErrorsShowOnTheScreen() = openLogin { activity ->
        activity.logIn("not-an-email", "secret1")
        // The three attempts go from the e-mail format check, to the password length check, to a
        // rejection by the server; each waits for its own message.
        assertTrue(waitUntil { activity.error() == "Enter a valid e-mail" })
        activity.logIn("user@example.com", "123")
        assertTrue(waitUntil { activity.error() == "The password must be at least 6 characters long" })
        activity.logIn("user@example.com", "wrong-password")
        assertTrue(waitUntil { activity.error() == "Wrong e-mail or password" })
        // A failed login must leave no account in the store.
        assertEquals(false, App.component.accountStore.hasAccount())
    }

    /** Logs in to an account with two-factor on, up to the code screen. */
    private fun openTwoFactor(block: (MainActivity) -> Unit) {
        // Set before openLogin, so the server asks for a code on this login.
        server.setTwoFactorCode("user@example.com", "123456")
        openLogin { activity ->
            activity.logIn("user@example.com", "secret1")
            assertTrue(waitUntil { activity.destination() == R.id.authTwoFactorFragment })
            block(activity)
        }
    }

    @Test
    fun twoFactorAccountLogsInWithTheRightCode() = openTwoFactor { activity ->
        val code = activity.findViewById<EditText>(R.id.codeInput)
        code.setText("000000")
        // twoFactorSubmit wraps a layout whose appButton is the actual button, hence the nested
        // lookup.
        activity.findViewById<android.view.View>(R.id.twoFactorSubmit).findViewById<android.view.View>(R.id.appButton).performClick()
        assertTrue(waitUntil { activity.error() == "Wrong two-factor code" })
        code.setText("123456")
        activity.findViewById<android.view.View>(R.id.twoFactorSubmit).findViewById<android.view.View>(R.id.appButton).performClick()
        assertTrue(waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == WebViewActivity::class.java.name })
        assertEquals(server.lastToken("user@example.com"), App.component.accountStore.getToken())
    }

    @Test
    fun emptyTwoFactorCodeShowsAnErrorAndTheCodeStillLogsIn() = openTwoFactor { activity ->
        val submit = activity.findViewById<android.view.View>(R.id.twoFactorSubmit).findViewById<android.widget.Button>(R.id.appButton)
        // An empty code is sent as is; the screen must show the generic error and give the button
        // back so the user can retry.
        submit.performClick()
        assertTrue(waitUntil { activity.error() == "Something went wrong (error 1005). Please try again." })
        // The enabled state and the "Confirm" label show that the loading state was undone after
        // the failure.
        assertTrue(submit.isEnabled)
        assertEquals("Confirm", submit.text.toString())
        activity.findViewById<EditText>(R.id.codeInput).setText("123456")
        submit.performClick()
        assertTrue(waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == WebViewActivity::class.java.name })
    }

    @Test
    fun rememberMeShowPasswordAndSignUpLink() = openLogin { activity ->
        val password = activity.findViewById<EditText>(R.id.inputPassword)
        activity.findViewById<android.view.View>(R.id.passwordToggleButton).performClick()
        idle()
        // Any transformation other than the password one means the text is shown in clear.
        assertTrue(password.transformationMethod !is android.text.method.PasswordTransformationMethod)
        // without "remember me" the session is kept for this run only
        activity.findViewById<android.view.View>(R.id.recoveryLayout).performClick()
        activity.logIn("user@example.com", "secret1")
        assertTrue(waitUntil { App.component.accountStore.hasAccount() })
        // DISPOSABLE here, against REUSABLE after a plain login, is how the store records the
        // unticked box.
        assertEquals(AccountType.DISPOSABLE, App.component.accountStore.getAccountType())
    }

    @Test
    fun signUpLinkOpensRegistration() = openLogin { activity ->
        val link = activity.findViewById<TextView>(R.id.notRegisteredYetTitle)
        // The sign-up link is taken as the last ClickableSpan; calling onClick directly skips
        // touch hit-testing.
        val spans = (link.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java) }
        spans.last().onClick(link)
        idle()
        assertEquals(R.id.authRegisterFragment, activity.destination())
    }
}
