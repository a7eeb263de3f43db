/*
 * The registration screen. It sends the user's input for email, password, promo code and agreement
 * to RegisterViewModel, and it draws the view model's flows back into the views. Google and
 * Facebook sign-in go through the injected GoogleAuth and FacebookAuth helpers. These report back
 * through this fragment's callback methods once setCallback has run in onViewCreated, and the
 * results go on to the view model's googleLogin or facebookLogin. The binding lives only from
 * onViewCreated to onDestroyView, so each later access uses safe calls.
 */
package com.evlemex.feature_auth.presentation.register

import app.analytics.AnalyticsTracker as AnalyticsLogger
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import app.auth.login.BaseAuthFragment
import ui.FragmentCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.evlemex.App
import com.evlemex.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.RegisterBinding
import facebookauth.FacebookAuth
import facebookauth.FacebookAuthCallback
import fragments.BackPressHandler
import nornelix.collectFlow
import googleauth.GoogleAuth
import googleauth.GoogleAuthCallback
import html.parseHtml
import integrity.GooglePlayIntegrityApi
import integrity.IntegrityCallback
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import spans.LinkSpan as ClickableLinkSpan
import textutils.setTextWithLink
import listeners.LanguageChangeListener
import sociallogin.SocialLoginController as SocialLoginListener
import registration.RegisterViewModel
import spans.LinkSpan
import viewutils.applyInputFilter
import viewutils.hideKeyboard

/**
 * The fragment also handles back presses, language changes and social-login clicks for the screen,
 * through the interfaces it implements.
 */
@AndroidEntryPoint
class AuthRegisterFragment : BaseAuthFragment(R.layout.register), LanguageChangeListener, SocialLoginListener,
    GoogleAuthCallback, FacebookAuthCallback, BackPressHandler {

    /**
     * This holds a value only between onViewCreated and onDestroyView. It is set back to null so
     * that the fragment does not keep the destroyed view hierarchy alive.
     */
    private var binding: RegisterBinding? = null

    @Inject
    lateinit var googleAuth: GoogleAuth

    @Inject
    lateinit var facebookAuth: FacebookAuth

    @Inject
    lateinit var googlePlayIntegrityApi: GooglePlayIntegrityApi

    val viewModel: RegisterViewModel by viewModels()

    /**
     * Every activity result goes to both auth helpers unfiltered. This fragment does not look at
     * requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        facebookAuth.onActivityResult(requestCode, resultCode, data)
        googleAuth.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The Facebook helper is torn down before the superclass's onDestroy runs.
     */
    override fun onDestroy() {
        facebookAuth.onDestroy()

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onPause() {
        super.onPause()

        activity?.hideKeyboard()
    }

    override fun onResume() {
        super.onResume()

        // Both events are logged on every resume, not only when the screen first opens.
        AnalyticsLogger.logScreenView("/register/")
        AnalyticsLogger.logDeeplinkOpenComplete()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = RegisterBinding.bind(view)

        // Both callbacks are registered here, before any sign-in can be started from this view.
        googleAuth.setCallback(this)
        facebookAuth.setCallback(this)

        binding?.let { views ->
            views.mainContainer.setOnClickListener {
                activity?.hideKeyboard()
                views.inputEmail.clearFocus()
                views.inputPassword.clearFocus()
                views.inputPromo.clearFocus()
            }
            views.languagePicker.setOnLanguageChangeListener(this)
            views.backButton.setOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }

            // This shows "already registered", a space, then a clickable "sign in". The click
            // calls openLogin, and the openLoginEvent collector below then goes back.
            views.alreadyRegisteredTitle.setTextWithLink(
                getString(R.string.already_registered),
                " ",
                LinkSpan(getString(R.string.sign_in)) { viewModel.openLogin() }
            )

            views.registerButton.setOnClickListener { viewModel.register() }

            views.inputEmail.setOnFocusChangeListener { _, hasFocus ->
                viewModel.onEmailFocusChanged(hasFocus)
            }
            views.inputPassword.setOnFocusChangeListener { _, hasFocus ->
                viewModel.onPasswordFocusChanged(hasFocus)
            }
            // The promo field does not report focus to the view model. It only mirrors its focus
            // in its activated state.
            views.inputPromo.setOnFocusChangeListener { input, hasFocus ->
                input.isActivated = hasFocus
            }
            views.inputPromo.background =
                ContextCompat.getDrawable(App.appContext(), R.drawable.input_background)

            // orEmpty turns a null Editable into an empty string, so the view model always gets a
            // non-null value.
            views.inputEmail.doAfterTextChanged { viewModel.onEmailChanged(it?.toString().orEmpty()) }
            views.inputPassword.doAfterTextChanged { viewModel.onPasswordChanged(it?.toString().orEmpty()) }
            views.inputPromo.doAfterTextChanged { viewModel.onPromoCodeChanged(it?.toString().orEmpty()) }
            views.inputPromo.applyInputFilter()

            views.passwordVisibilityButton.setOnClickListener { viewModel.togglePasswordVisibility() }
            views.promoCodeToggle.setOnClickListener { viewModel.togglePromoCode() }
            // A tap on the text toggles acceptance. Taps on the link spans set below open the
            // agreement instead.
            views.agreementText.setOnClickListener { viewModel.toggleAgreement() }

            // Replaces the URL spans of the agreement text with spans handled in the app
            val agreement = getString(R.string.i_agree_with_terms)
            val onClick: () -> Unit = { viewModel.openAgreement() }
            // The cast needs parseHtml to return a Spannable, and any other type throws here. Each
            // URLSpan is replaced by an in-app span over the same start and end, and its URL is
            // dropped. So if the text holds two links, both of them call openAgreement.
            val spannable = parseHtml(agreement) as Spannable
            val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
            for (span in spans) {
                val spanStart = spannable.getSpanStart(span)
                val spanEnd = spannable.getSpanEnd(span)
                spannable.removeSpan(span)
                spannable.setSpan(ClickableLinkSpan(onClick), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            views.agreementText.text = spannable
            // Without LinkMovementMethod, taps would not reach the spans in the TextView.
            views.agreementText.movementMethod = LinkMovementMethod.getInstance()
        }

        binding?.let { views ->
            collectFlow(viewModel.emailError) { error -> views.inputEmail.error = error }
            collectFlow(viewModel.passwordError) { error -> views.inputPassword.error = error }
            collectFlow(viewModel.isPasswordVisible) { visible ->
                views.passwordVisibilityButton.isSelected = visible
                // A null transformation shows the password as plain text, and the password
                // transformation masks it.
                views.inputPassword.transformationMethod =
                    if (visible) null else PasswordTransformationMethod.getInstance()
            }
            collectFlow(viewModel.isPromoCodeVisible) { visible ->
                views.inputPromo.visibility = if (visible) View.VISIBLE else View.GONE
            }
            collectFlow(viewModel.isAgreementAccepted) { accepted -> views.agreementCheckbox.isSelected = accepted }
            collectFlow(viewModel.errorMessage) { message -> views.errorText.text = message }
            collectFlow(viewModel.isRegisterEnabled) { enabled -> views.registerButton.isEnabled = enabled }
            collectFlow(viewModel.hideKeyboardEvent) { activity?.hideKeyboard() }
            // The keyboard is hidden only when loading begins. Nothing changes on screen when
            // loading ends, apart from the button state.
            collectFlow(viewModel.isLoading) { loading ->
                views.registerButton.setLoading(loading)
                if (loading) {
                    activity?.hideKeyboard()
                }
            }
            // A successful registration hands the host activity to FragmentCompat.open. If the
            // fragment is detached, the event is ignored.
            collectFlow(viewModel.registrationSuccess) { activity?.let { FragmentCompat.open(it) } }
            collectFlow(viewModel.openLoginEvent) { activity?.onBackPressedDispatcher?.onBackPressed() }
            collectFlow(viewModel.toastMessage) { message ->
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }

        // The whole social box is shown only when Google sign-in is available on the device.
        // Inside it, the Facebook button is always hidden, and the fragment itself is set as the
        // box's click listener.
        if (!googleAuth.isAvailable(App.appContext())) {
            binding?.socialLoginBox?.visibility = View.GONE
        } else {
            binding?.socialLoginBox?.visibility = View.VISIBLE
            binding?.socialLoginBox?.findViewById<LinearLayout>(R.id.facebookButton)?.visibility = View.GONE
            binding?.socialLoginBox?.findViewById<LinearLayout>(R.id.googleButton)?.visibility =
                if (!googleAuth.isAvailable(App.appContext())) View.GONE else View.VISIBLE
            binding?.socialLoginBox?.setOnClickListener(this)
        }
    }

    /**
     * A language change recreates the host activity, so every screen reloads its text.
     */
    override fun recreateActivity() {
        activity?.recreate()
    }

    /**
     * The email and the token must both be present, and otherwise the Google error is reported.
     * The integrity request is started on an IO coroutine. Its onRequestFailure calls googleLogin
     * with null as the third argument.
     */
    override fun onGoogleAuthSuccess(email: String?, token: String?) {
        if (email != null && token != null) {
            CoroutineScope(Dispatchers.IO).launch {
                googlePlayIntegrityApi
                    .requestIntegrityToken(object : IntegrityCallback {
                        override fun onRequestFailure(exception: Exception?) {
                            viewModel.googleLogin(email, token, null)
                        }
                    })
            }
        } else {
            onGoogleAuthError()
        }
    }

    /**
     * The back press is consumed only when the language picker's list is open. Otherwise it
     * returns false so that normal back handling goes on.
     */
    override fun onBackPressed(): Boolean {
        // Priority: if a list is open, close it — do not handle back otherwise
        return if (binding?.languagePicker?.isListVisible() == true) {
            binding?.languagePicker?.takeIf { it.isListVisible() }?.collapseList()

            true
        } else {
            false
        }
    }

    /**
     * A click does nothing when Google sign-in is unavailable. Otherwise the keyboard and input
     * focus are cleared, and signIn runs in lifecycleScope, so it is cancelled with the fragment's
     * lifecycle.
     */
    override fun onSocialLoginGoogleClicked() {
        if (googleAuth.isAvailable(App.appContext())) {
            activity?.hideKeyboard()
            binding?.inputPassword?.clearFocus()
            binding?.inputEmail?.clearFocus()
            binding?.inputPromo?.clearFocus()

            lifecycleScope.launch {
                googleAuth.signIn(this@AuthRegisterFragment)
            }
        }
    }

    /**
     * The provider name is put into the shared "failed to sign in with" string, and the view model
     * shows the message.
     */
    override fun onFacebookAuthError() {
        viewModel.socialLoginError(
            getString(
                R.string.failed_to_sign_in_with,
                getString(R.string.facebook)
            )
        )
    }

    override fun onGoogleAuthError() {
        viewModel.socialLoginError(
            getString(
                R.string.failed_to_sign_in_with,
                getString(R.string.google)
            )
        )
    }

    /**
     * The picker is reloaded so that it reflects the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        binding?.languagePicker?.reload()
    }

    /**
     * Only the token is checked here, and a null token reports the Facebook error. Otherwise this
     * follows the same integrity-request path as Google, calling facebookLogin from
     * onRequestFailure with null as the third argument.
     */
    override fun onFacebookAuthDataSuccess(email: String?, token: String?) {
        if (token != null) {
            CoroutineScope(Dispatchers.IO).launch {
                googlePlayIntegrityApi
                    .requestIntegrityToken(object : IntegrityCallback {
                        override fun onRequestFailure(exception: Exception?) {
                            viewModel.facebookLogin(email!!, token, null)
                        }
                    })
            }
        } else {
            onFacebookAuthError()
        }
    }
}
