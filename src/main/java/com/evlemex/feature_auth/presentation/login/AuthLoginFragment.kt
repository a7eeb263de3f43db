/*
 * Runs the login screen: it binds the layout views, attaches listener helpers that call back into
 * this fragment, and subscribes view-model flows so that state changes redraw the bound views.
 * Google and Facebook sign-in results arrive through the callback interfaces. When both email and
 * token are present, an integrity token is requested first, and the view model is told to log in
 * only from that request's completion. Otherwise an error string is handed to the view model. The
 * three lateinit helpers must be assigned before onViewCreated, which reads all of them, and the
 * binding exists only between onViewCreated and onDestroyView.
 */
package com.evlemex.feature_auth.presentation.login

import app.analytics.AnalyticsTracker
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import authlogin.AuthLoginViewModel
import app.auth.login.BaseAuthFragment
import authlogin.EmailErrorCollector
import authlogin.EmailFocusCollector
import authlogin.EmailIconCollector
import authlogin.EmailTextWatcher
import authlogin.ErrorMessageCollector
import app.auth.login.FocusChangeListener
import app.auth.login.FocusStateListener
import authlogin.FormValidCollector
import app.auth.login.LoadingStateObserver
import app.auth.login.ClearFocusClickListener
import app.auth.login.LoginClickListener
import authlogin.LoginLinkAction
import app.auth.login.LoginNameObserver
import app.auth.login.LoginFocusClickListener
import app.auth.login.PasswordObserver
import authlogin.PasswordErrorCollector
import authlogin.PasswordFocusCollector
import authlogin.PasswordTextWatcher
import authlogin.PasswordVisibilityCollector
import authlogin.TwoFactorCollector
import app.auth.login.ToggleIconObserver
import bindings.LoginBinding
import app.main.ClickHandler
import com.evlemex.App
import com.evlemex.R
import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.customViews.LoadingButton
import com.evlemex.customViews.RecaptchaLogoView
import com.evlemex.customViews.SocialLoginBox
import com.evlemex.widget_underline_text.UnderlinedTextView
import facebookauth.FacebookAuth
import facebookauth.FacebookAuthCallback
import fragments.BackPressHandler
import nornelix.observeFragmentFlow
import googleauth.GoogleAuth
import googleauth.GoogleAuthCallback
import integrity.GooglePlayIntegrityApi
import integrity.IntegrityCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sociallogin.SocialLoginCallback
import sociallogin.SocialLoginController
import spans.LinkSpan
import textutils.LinkTextHelper
import viewutils.EditTextHelper
import viewutils.KeyboardHelper

/**
 * Acts as the receiver for social-login, Google, Facebook and back-press callbacks, so the helpers
 * built in onViewCreated all point back to this one instance.
 */
class AuthLoginFragment : BaseAuthFragment(R.layout.login),
    SocialLoginCallback,
    SocialLoginController,
    GoogleAuthCallback,
    FacebookAuthCallback,
    BackPressHandler {

    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation and the
     * flows re-subscribed in each onViewCreated pick up its current state.
     */
    val viewModel: AuthLoginViewModel by viewModels()

    /**
     * Read in onViewCreated, onActivityResult and the Google click path; reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var googleAuth: GoogleAuth

    lateinit var facebookAuth: FacebookAuth

    /**
     * Only used to request an integrity token before handing a social login to the view model.
     */
    lateinit var googlePlayIntegrityApi: GooglePlayIntegrityApi

    @JvmField
    var binding: LoginBinding? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookAuth.onActivityResult(requestCode, resultCode, data)
        googleAuth.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Releases the Facebook helper before super.onDestroy, while the fragment is still in a
        // valid state.
        facebookAuth.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Dropping the binding lets the old views be collected while the fragment instance stays
        // alive, for example on the back stack.
        binding = null
        super.onDestroyView()
    }

    /**
     * Returns true (back consumed) only when the picker exists and its list is open; takeIf yields
     * null both when binding is null and when the list is hidden, so either case returns false and
     * the host handles back. Example: list open, so it is collapsed and the press goes no further.
     */
    override fun onBackPressed(): Boolean {
        val currentlyVisibleFlexView = (binding?.languagePicker.takeIf {
            it?.isListVisible()==true
        })
        if(currentlyVisibleFlexView==null){
            return false
        }
        currentlyVisibleFlexView.collapseList()
        return true
    }

    override fun onPause() {
        // Hides the soft keyboard whenever the screen leaves the foreground; skipped if the
        // fragment is detached from its activity.
        activity?.let { KeyboardHelper.hideKeyboard(it) }
        super.onPause()
    }

    override fun onResume() {
        // Runs on every resume, so returning to this screen logs the view and the deeplink
        // completion again.
        AnalyticsTracker.logScreenView("/login/")
        AnalyticsTracker.logDeeplinkOpenComplete()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the layout views and reports the first one that is missing.
        var missingViewId = R.id.backText
        // missingViewId is updated just before each lookup, so when one returns null the labelled
        // run exits with that id still set. Example: if inputPassword is absent, the exception
        // names R.id.inputPassword. Some views are only checked for presence and never passed into
        // LoginBinding.
        val viewBinding = run bind@{
            if (ViewBindings.findChildViewById<UnderlinedTextView>(view, R.id.backText) == null) return@bind null
            missingViewId = R.id.backLayout
            val backLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.backLayout) ?: return@bind null
            missingViewId = R.id.titleText
            val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.titleText) ?: return@bind null
            missingViewId = R.id.inputEmail
            val inputEmail = ViewBindings.findChildViewById<EditText>(view, R.id.inputEmail) ?: return@bind null
            missingViewId = R.id.inputPassword
            val inputPassword = ViewBindings.findChildViewById<EditText>(view, R.id.inputPassword) ?: return@bind null
            missingViewId = R.id.languagePicker
            val languagePicker =
                ViewBindings.findChildViewById<LanguagePickerFlexView>(view, R.id.languagePicker) ?: return@bind null
            missingViewId = R.id.loginButton
            val loginButton = ViewBindings.findChildViewById<LoadingButton>(view, R.id.loginButton) ?: return@bind null
            missingViewId = R.id.errorText
            if (ViewBindings.findChildViewById<TextView>(view, R.id.errorText) == null) return@bind null
            missingViewId = R.id.loginScroll
            if (ViewBindings.findChildViewById<ScrollView>(view, R.id.loginScroll) == null) return@bind null
            missingViewId = R.id.loginOptionsLayout
            val loginOptionsLayout =
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.loginOptionsLayout) ?: return@bind null
            missingViewId = R.id.notRegisteredYetTitle
            val notRegisteredYetTitle =
                ViewBindings.findChildViewById<UnderlinedTextView>(view, R.id.notRegisteredYetTitle) ?: return@bind null
            missingViewId = R.id.secondaryActionLayout
            val secondaryActionLayout =
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.secondaryActionLayout) ?: return@bind null
            missingViewId = R.id.secondaryActionIcon
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.secondaryActionIcon) == null) return@bind null
            missingViewId = R.id.secondaryActionText
            if (ViewBindings.findChildViewById<UnderlinedTextView>(view, R.id.secondaryActionText) == null) return@bind null
            missingViewId = R.id.passwordToggleButton
            val passwordToggleButton =
                ViewBindings.findChildViewById<ImageButton>(view, R.id.passwordToggleButton) ?: return@bind null
            missingViewId = R.id.logoImage
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.logoImage) == null) return@bind null
            missingViewId = R.id.recaptchaLogo
            if (ViewBindings.findChildViewById<RecaptchaLogoView>(view, R.id.recaptchaLogo) == null) return@bind null
            missingViewId = R.id.recoveryLayout
            val recoveryLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.recoveryLayout) ?: return@bind null
            missingViewId = R.id.recoveryIcon
            val recoveryIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.recoveryIcon) ?: return@bind null
            missingViewId = R.id.socialLoginBox
            val socialLoginBox = ViewBindings.findChildViewById<SocialLoginBox>(view, R.id.socialLoginBox) ?: return@bind null
            LoginBinding(
                backLayout, titleText, inputEmail, inputPassword, languagePicker, loginButton,
                loginOptionsLayout, notRegisteredYetTitle, secondaryActionLayout, passwordToggleButton,
                recoveryLayout, recoveryIcon, socialLoginBox
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingViewId)
        )

        // The binding is stored first so the apply block below and the other methods can reach it
        // through the field.
        with(viewBinding) {
            binding = this
            // Routes Google sign-in results to this fragment's GoogleAuthCallback methods;
            // Facebook results are wired the same way on the next line.
            googleAuth.callback = this@AuthLoginFragment
            facebookAuth.registerCallback(this@AuthLoginFragment)
            // Fails early when the integrity API has not been injected.
            googlePlayIntegrityApi
            // The listener helpers take this fragment plus an int selector; the same class gets
            // different ints on different views, such as LoginClickListener with 0 on backLayout
            // and 1 on passwordToggleButton.
            loginOptionsLayout.setOnClickListener(
                ClearFocusClickListener(this@AuthLoginFragment, this, 0)
            )
            languagePicker.setOnLanguageChangeListener(this@AuthLoginFragment)
            backLayout.setOnClickListener(
                LoginClickListener(this@AuthLoginFragment, 0)
            )
            // Passes the not-registered text, a single-space string and a LinkSpan for the sign-up
            // text whose action is LoginLinkAction.
            LinkTextHelper.setLinkedText(
                notRegisteredYetTitle,
                getString(R.string.not_registered_yet),
                " ",
                LinkSpan(getString(R.string.sign_up_link), LoginLinkAction(this@AuthLoginFragment, 0))
            )
            loginButton.setOnClickListener(
                LoginFocusClickListener(this@AuthLoginFragment, 0)
            )
            inputEmail.onFocusChangeListener =
                FocusChangeListener(0, this@AuthLoginFragment)
            inputPassword.onFocusChangeListener =
                FocusStateListener(this@AuthLoginFragment, 0)
            // The text watchers hand every edit in the two inputs back to this fragment.
            inputEmail.addTextChangedListener(EmailTextWatcher(this@AuthLoginFragment))
            inputPassword.addTextChangedListener(PasswordTextWatcher(this@AuthLoginFragment))
            EditTextHelper.setMaxLengthBasedOnFocus(inputPassword)
            passwordToggleButton.setOnClickListener(LoginClickListener(this@AuthLoginFragment, 1))
            recoveryLayout.setOnClickListener(ClickHandler(this@AuthLoginFragment, 1))
            secondaryActionLayout.setOnClickListener(LoginFocusClickListener(this@AuthLoginFragment, 1))
        }
        // binding was assigned just above, so this block runs. Each flow is collected via
        // observeFragmentFlow tied to this fragment; collectors given the binding work on its
        // views, and those given the fragment act on the fragment.
        binding?.apply {
            observeFragmentFlow(this@AuthLoginFragment, viewModel.loginName, LoginNameObserver(this, null))
            observeFragmentFlow(this@AuthLoginFragment, viewModel.password, PasswordObserver(this, null))
            observeFragmentFlow(this@AuthLoginFragment, viewModel.emailError, EmailErrorCollector(this, null))
            observeFragmentFlow(this@AuthLoginFragment, viewModel.passwordError, PasswordErrorCollector(this, null))
            observeFragmentFlow(this@AuthLoginFragment, viewModel.isFormValid, FormValidCollector(this, null))
            observeFragmentFlow(
                this@AuthLoginFragment,
                viewModel.isPasswordVisible,
                PasswordVisibilityCollector(this, null)
            )
            observeFragmentFlow(
                this@AuthLoginFragment,
                viewModel.isLoading,
                LoadingStateObserver(this@AuthLoginFragment, null)
            )
            observeFragmentFlow(
                this@AuthLoginFragment,
                viewModel.errorMessage,
                ErrorMessageCollector(this, this@AuthLoginFragment, null)
            )
            observeFragmentFlow(
                this@AuthLoginFragment,
                viewModel.shouldUpdateEmailIcon,
                EmailIconCollector(this@AuthLoginFragment, null)
            )
            observeFragmentFlow(
                this@AuthLoginFragment,
                viewModel.shouldClearPasswordFocus,
                PasswordFocusCollector(this@AuthLoginFragment, null)
            )
            observeFragmentFlow(
                this@AuthLoginFragment,
                viewModel.shouldClearEmailFocus,
                EmailFocusCollector(this@AuthLoginFragment, null)
            )
            observeFragmentFlow(this@AuthLoginFragment, viewModel.rememberMe, ToggleIconObserver(this, null))
            observeFragmentFlow(this@AuthLoginFragment, viewModel.twoFactorEvents, TwoFactorCollector(this@AuthLoginFragment, null))
        }
        // The whole socialLoginBox is held here, not only the Google button.
        val googleLayout = binding?.socialLoginBox

            val snapContext = App.getAppContext()

            // If Google sign-in is unavailable, the box is hidden and onViewCreated returns, so
            // the box never gets a click listener.
            if (!googleAuth.isAvailable(snapContext)) {
                googleLayout?.visibility = View.GONE
                return
            }

        // The box is shown and its apple_sign row is always hidden on this screen.
        googleLayout?.visibility = View.VISIBLE
        googleLayout?.findViewById<LinearLayout>(R.id.apple_sign)
            ?.visibility = View.GONE
        // Shows the Google button when Google sign-in is available and hides it otherwise.
        googleLayout?.findViewById<LinearLayout>(R.id.google_sign_in_button)
            ?.visibility = if (!googleAuth.isAvailable(App.getAppContext())) View.GONE else View.VISIBLE
        // This fragment itself is the box's click handler.
        googleLayout?.setOnClickListener(this)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reloads the picker on every configuration change; when no view exists, the safe calls
        // make it a no-op.
        binding?.languagePicker?.reload()
        super.onConfigurationChanged(newConfig)
    }

    override fun onSocialLoginGoogleClicked() {
        // Does nothing when Google sign-in is unavailable.
        if (googleAuth.isAvailable(App.getAppContext())) {
            // The keyboard is hidden and both inputs lose focus before the sign-in flow starts.
            activity?.let { KeyboardHelper.hideKeyboard(it) }

            binding?.inputPassword?.clearFocus()
            binding?.inputEmail?.clearFocus()
            // lifecycleScope cancels this coroutine when the fragment is destroyed.
            lifecycleScope.launch {
                googleAuth.signIn(this@AuthLoginFragment)
            }
        }
    }

    override fun restartActivity() {
        // Recreating the activity rebuilds this fragment and its views from scratch.
        activity?.recreate()
    }

    override fun onFacebookAuthDataSuccess(email: String?, token: String?) {
        // Both values must be present. Example: email set but token null takes the else branch and
        // shows the Facebook error.
        if (email != null && token != null) {
            // The integrity request is started from the IO dispatcher, and onComplete forwards the
            // credentials to the view model whatever value e carries.
            CoroutineScope(Dispatchers.IO).launch {
                googlePlayIntegrityApi.requestIntegrityToken(object : IntegrityCallback {
                    override fun onComplete(e: Exception?) {
                        viewModel.onFacebookLoginReady(email, token)
                    }
                })
            }
        } else {
            showFacebookError()
        }
    }

    override fun onGoogleAuthSuccess(email: String?, token: String?) {
        // Same rule as the Facebook path: both values must be non-null, or the Google error is
        // shown instead.
        if (email != null && token != null) {
            // As with Facebook, the Google credentials reach the view model only from the
            // integrity request's onComplete.
            CoroutineScope(Dispatchers.IO).launch {
                googlePlayIntegrityApi.requestIntegrityToken(object : IntegrityCallback {
                    override fun onComplete(e: Exception?) {
                        viewModel.onGoogleLoginReady(email, token)
                    }
                })
            }
        } else {
            showGoogleError()
        }
    }

    override fun showFacebookError() {
        // Formats error_message_format with the provider's name string and passes the result to
        // the view model instead of writing it into a view.
        viewModel.showError(
            getString(R.string.error_message_format, getString(R.string.login_facebook))
        )
    }

    override fun showGoogleError() {
        // Same as showFacebookError but with the Google provider name.
        viewModel.showError(
            getString(R.string.error_message_format, getString(R.string.login_google))
        )
    }
}
