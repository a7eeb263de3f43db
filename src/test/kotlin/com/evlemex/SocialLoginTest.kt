package com.evlemex

import android.view.View
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiServer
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
import socialsignin.GoogleSignInService
import socialsignin.RecaptchaService

@RunWith(RobolectricTestRunner::class)
class SocialLoginTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(ApiServer.DEFAULT_PORT)
        server.addSocialToken("google", "google-token", "g@example.com")
    }

    @After
    fun stopServer() {
        server.stop()
        // Both are global, so leaving them set would change the next test's flow.
        GoogleSignInService.account = null
        RecaptchaService.token = null
    }

    /**
     * Polls until WebViewActivity is the next started activity, for up to waitUntil's default 10
     * s.
     */
    private fun MainActivity.cabinetOpened() = waitUntil {
        shadowOf(this).nextStartedActivity?.component?.className == WebViewActivity::class.java.name
    }

    private fun onLogin(block: (MainActivity) -> Unit) {
        launchMain().use { scenario -> scenario.onActivity { activity ->
            activity.findViewById<View>(R.id.nextButton).performClick()
            idle()
            block(activity)
        } }
    }

    @Test
    fun googleLogInRetriesWithRecaptchaAndOpensTheCabinet() {
        GoogleSignInService.account = "g@example.com" to "google-token"
        RecaptchaService.token = "captcha-token"
        onLogin { activity ->
            activity.findViewById<View>(R.id.googleModeButton).performClick()
            assertTrue(activity.cabinetOpened())
            // Exactly two calls: one that meets the reCAPTCHA demand and one that carries the
            // captcha token.
            assertEquals(2, server.requests().count { it == "/api/webview/social_login_2fa" })
            assertEquals(server.lastToken("g@example.com"), App.component.accountStore.getToken())
        }
    }

    @Test
    fun twoFactorSocialLogInNeedsTheCode() {
        GoogleSignInService.account = "g@example.com" to "google-token"
        RecaptchaService.token = "captcha-token"
        // With a known account and a code set, the social login stops on the code screen.
        server.addAccount("g@example.com", "secret1")
        server.setTwoFactorCode("g@example.com", "654321")
        onLogin { activity ->
            activity.findViewById<View>(R.id.googleModeButton).performClick()
            assertTrue(waitUntil { activity.destination() == R.id.authTwoFactorFragment })
            activity.findViewById<EditText>(R.id.codeInput).setText("654321")
            activity.findViewById<View>(R.id.twoFactorSubmit).findViewById<View>(R.id.appButton).performClick()
            assertTrue(activity.cabinetOpened())
            assertEquals(server.lastToken("g@example.com"), App.component.accountStore.getToken())
        }
    }

    @Test
    fun failuresShowOrHideTheBox() {
        onLogin { activity ->
            // no Google account on the device: the social box is hidden
            assertEquals(View.GONE, activity.findViewById<View>(R.id.socialLoginBox).visibility)
        }
        GoogleSignInService.account = "g@example.com" to "google-token"
        // Launched again with a Google account so the box shows; RecaptchaService.token stays null
        // this time.
        onLogin { activity ->
            // the server asks for reCAPTCHA, which gives no token
            activity.findViewById<View>(R.id.googleModeButton).performClick()
            assertTrue(waitUntil { activity.findViewById<TextView>(R.id.errorText).text.toString() == "The security check failed. Please try again." })
            // A failed check stores no account.
            assertEquals(false, App.component.accountStore.hasAccount())
        }
    }
}
