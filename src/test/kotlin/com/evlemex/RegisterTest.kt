package com.evlemex

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import apiserver.ApiServer
import app.data.AccountType
import com.evlemex.activities.MainActivity
import com.evlemex.activities.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(ApiServer.DEFAULT_PORT)
        server.addAccount("taken@example.com", "secret1")
    }

    @After
    fun stopServer() = server.stop()

    private fun openRegister(block: (MainActivity) -> Unit) {
        launchMain().use { scenario -> scenario.onActivity { activity ->
            activity.findViewById<View>(R.id.registerButton).performClick()
            idle()
            assertEquals(R.id.authRegisterFragment, activity.destination())
            block(activity)
        } }
    }

    /**
     * Focus moves into each field and then back to email, so a check that runs when a field loses
     * focus has run on both before idle.
     */
    private fun MainActivity.fill(email: String, password: String) {
        val emailInput = findViewById<EditText>(R.id.inputEmail)
        val passwordInput = findViewById<EditText>(R.id.inputPassword)
        emailInput.requestFocus(); emailInput.setText(email)
        passwordInput.requestFocus(); passwordInput.setText(password)
        emailInput.requestFocus()
        idle()
    }

    /**
     * registerButton is the wrapper id on this screen; the actual button is its appButton child.
     */
    private fun MainActivity.registerButton() = findViewById<View>(R.id.registerButton).findViewById<View>(R.id.appButton)

    /** Taps the middle of the text's first link, as a finger does. */
    private fun MainActivity.touchLink(view: Int) {
        val text = findViewById<TextView>(view)
        val spanned = text.text as Spanned
        val span = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).first()
        // Takes the middle of the span; for example, start 10 and end 20 give offset 15, inside
        // the link.
        val offset = (spanned.getSpanStart(span) + spanned.getSpanEnd(span)) / 2
        val line = text.layout.getLineForOffset(offset)
        // Layout coordinates start inside the padding, so the total padding is added to get view
        // coordinates.
        val x = text.totalPaddingLeft + text.layout.getPrimaryHorizontal(offset)
        val y = text.totalPaddingTop + (text.layout.getLineTop(line) + text.layout.getLineBottom(line)) / 2f
        // Down and up share one timestamp pair, so the press is short and reads as a tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) text.dispatchTouchEvent(MotionEvent.obtain(0, 10, action, x, y, 0))
        idle()
    }

    private fun MainActivity.tapLink(view: Int) {
        val text = findViewById<TextView>(view).text as Spanned
        // Takes the last span, where touchLink takes the first.
        text.getSpans(0, text.length, ClickableSpan::class.java).last().onClick(findViewById(view))
        idle()
    }

    @Test
    fun newAccountRegistersAndOpensTheCabinet() = openRegister { activity ->
        activity.fill("new@example.com", "secret1")
        // Clicking the text outside the link ticks the agreement.
        activity.findViewById<View>(R.id.agreementText).performClick()
        idle()
        assertTrue(activity.registerButton().isEnabled)
        activity.registerButton().performClick()
        assertTrue(waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == WebViewActivity::class.java.name })
        assertEquals("secret1", server.password("new@example.com"))
        assertEquals(server.lastToken("new@example.com"), App.component.accountStore.getToken())
        assertEquals(AccountType.REUSABLE, App.component.accountStore.getAccountType())
    }

    @Test
    fun formRulesAndServerErrors() = openRegister { activity ->
        activity.fill("bad-email", "123")
        assertEquals("Enter a valid e-mail", activity.findViewById<EditText>(R.id.inputEmail).error?.toString())
        assertEquals("The password must be at least 6 characters long", activity.findViewById<EditText>(R.id.inputPassword).error?.toString())
        // Invalid fields keep the button off even before the agreement is touched.
        assertFalse(activity.registerButton().isEnabled)
        activity.fill("taken@example.com", "secret1")
        // A valid form without the agreement still keeps the button off.
        assertFalse(activity.registerButton().isEnabled)
        activity.findViewById<View>(R.id.agreementText).performClick()
        idle()
        // agreementCheckbox reports its ticked state through isSelected.
        assertTrue(activity.findViewById<View>(R.id.agreementCheckbox).isSelected)
        activity.registerButton().performClick()
        assertTrue(waitUntil { activity.findViewById<TextView>(R.id.errorText).text.toString() == "This e-mail is already registered" })
        // A refused sign-up stores no account.
        assertEquals(false, App.component.accountStore.hasAccount())
    }

    @Test
    fun signUpStaysDisabledUntilTheFormIsCompleteAndAgreed() {
        launchMain().use { scenario ->
            scenario.onActivity { it.findViewById<View>(R.id.registerButton).performClick(); idle() }
            scenario.onActivity { assertFalse(it.registerButton().isEnabled) }
            // Going to CREATED and back to RESUMED stops and restarts the activity. The button
            // must stay off after that, and also once valid fields are filled while the agreement
            // is unticked.
            scenario.moveToState(Lifecycle.State.CREATED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            scenario.onActivity { activity ->
                idle()
                assertFalse(activity.registerButton().isEnabled)
                activity.fill("new@example.com", "secret1")
                assertFalse(activity.registerButton().isEnabled)
            }
        }
    }

    @Test
    fun termsLinkOpensTheTermsWithoutTickingTheAgreement() = openRegister { activity ->
        activity.touchLink(R.id.agreementText)
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms?.action)
        assertTrue(terms.dataString!!.endsWith("terms_of_action_en.pdf"))
        assertFalse(activity.findViewById<View>(R.id.agreementCheckbox).isSelected)
    }

    @Test
    fun promoPasswordAndSignInControls() = openRegister { activity ->
        activity.findViewById<View>(R.id.promoCodeToggle).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.inputPromo).visibility)
        activity.findViewById<View>(R.id.passwordVisibilityButton).performClick()
        idle()
        // A null transformation method means the password is shown in clear.
        assertNull(activity.findViewById<EditText>(R.id.inputPassword).transformationMethod)
        activity.tapLink(R.id.alreadyRegisteredTitle)
        // The sign-in link leads back to the intro screen, not straight to login.
        assertTrue(waitUntil { activity.destination() == R.id.authIntroFragment })
    }
}
