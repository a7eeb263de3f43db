/*
 * Drives the password recovery check-email screen. When the view is created, it finds the required
 * child views and builds a binding from them. It then attaches click, focus and text listeners and
 * connects each view model flow to a collector, which gets the binding, the fragment or both. The
 * binding field is only set between onViewCreated and onDestroyView, and the safe-call uses
 * elsewhere skip their work outside that window. Back presses and configuration changes affect
 * only the language picker held by the binding.
 */
package com.evlemex.feature_auth.presentation.checkEmail

import authui.ActionClickListener
import app.auth.ui.AuthButtonClickListener
import app.auth.login.BaseAuthFragment
import authui.ButtonStateCollector
import app.auth.ui.ClearFocusClickListener
import authui.CodeFocusChangeListener
import authui.CodeStateCollector
import app.auth.ui.CodeTextWatcher
import authui.EmailStateCollector
import authui.ErrorEventCollector
import app.auth.ui.FragmentClickListener
import authui.LoadingStateCollector
import authui.NavigationEventCollector
import authui.PasswordFocusChangeListener
import authui.PasswordRecoveryCheckEmailViewModel
import authui.PasswordTextWatcher
import authui.RecreateEventCollector
import authui.ResultCollector
import authui.ScreenEventCollector
import app.auth.ui.SecondaryClickListener
import authui.ValidityCollector

import viewutils.KeyboardHelper
import utils.hideInput

import listeners.LanguageChangeListener as OnLanguageChangeListener

import androidx.viewbinding.ViewBindings

import databinding.PasswordRecoveryCheckEmailBinding

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels

import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.customViews.LoadingButton
import com.evlemex.customViews.RecaptchaLogoView
import com.evlemex.feature_auth.R
import com.evlemex.widget_underline_text.UnderlinedTextView

import nornelix.FlowObserver
import nornelix.observeFragmentFlow

class AuthPasswordRecoveryCheckEmailFragment() : BaseAuthFragment(R.layout.auth_activity_password_recovery_check_email), OnLanguageChangeListener, FlowObserver {

    /**
     * Null before onViewCreated and after onDestroyView, so every reader outside onViewCreated has
     * to handle null.
     */
    var binding: PasswordRecoveryCheckEmailBinding? = null

    val viewModel: PasswordRecoveryCheckEmailViewModel by viewModels()

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the fragment keeps no references to views that were just
        // destroyed.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, and is skipped when the fragment has no
        // activity.
        activity?.let { KeyboardHelper.hideKeyboard(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The result is discarded, but the lookup still throws NullPointerException with the
        // resource name if this view is missing from the layout.
        requireChild<UnderlinedTextView>(view, R.id.backText)
        val backButton = requireChild<LinearLayout>(view, R.id.backLayout)
        val messageText = requireChild<TextView>(view, R.id.titleText)
        val languagePicker = requireChild<LanguagePickerFlexView>(view, R.id.languagePicker)
        requireChild<ScrollView>(view, R.id.loginScroll)
        val recoveryOption = requireChild<LinearLayout>(view, R.id.loginOptionsLayout)
        val infoLink = requireChild<UnderlinedTextView>(view, R.id.recoveryInfoLink)
        val closeButton = requireChild<ImageButton>(view, R.id.passwordToggleButton)
        requireChild<ImageView>(view, R.id.logoImage)
        requireChild<RecaptchaLogoView>(view, R.id.recaptchaLogo)
        val recoveryCode = requireChild<EditText>(view, R.id.recoveryCode)
        val recoveryPw = requireChild<EditText>(view, R.id.recoveryPw)
        val signIn = requireChild<LoadingButton>(view, R.id.recoveryConfirm)
        val action = requireChild<UnderlinedTextView>(view, R.id.recoveryAction)
        // The cast only checks that the root is a ConstraintLayout and throws ClassCastException
        // otherwise; the result is not used.
        view as ConstraintLayout

        // The arguments are positional, so their order has to match the binding constructor's
        // parameters.
        val newBinding = PasswordRecoveryCheckEmailBinding(
            backButton, messageText, languagePicker, recoveryOption, infoLink,
            closeButton, recoveryCode, recoveryPw, signIn, action
        )
        binding = newBinding

        recoveryOption.setOnClickListener(ClearFocusClickListener(0, this, newBinding))
        languagePicker.setOnLanguageChangeListener(this)
        backButton.setOnClickListener(FragmentClickListener(this, 0))
        action.setOnClickListener(ActionClickListener(this, 0))
        infoLink.setOnClickListener(SecondaryClickListener(this, 0))
        signIn.setOnClickListener(AuthButtonClickListener(this, 0))
        // A null transformation method makes the code field show its text as typed rather than
        // masked.
        recoveryCode.transformationMethod = null
        recoveryCode.setOnFocusChangeListener(CodeFocusChangeListener(this))
        recoveryCode.addTextChangedListener(CodeTextWatcher(this))
        recoveryPw.setOnFocusChangeListener(PasswordFocusChangeListener(this, 0))
        recoveryPw.addTextChangedListener(PasswordTextWatcher(this))
        recoveryPw.hideInput()
        // Uses the same listener type as the action link; only the second argument differs, 1 here
        // against 0 there.
        closeButton.setOnClickListener(ActionClickListener(this, 1))

        // Read into a local so the null check smart-casts; it was assigned just above.
        val binding = this.binding
        if (binding != null) {
            // Collectors for view state get the binding, event collectors get the fragment, and
            // ResultCollector gets both.
            observeFragmentFlow(this, viewModel.code, CodeStateCollector(binding, null))
            observeFragmentFlow(this, viewModel.email, EmailStateCollector(binding, null))
            observeFragmentFlow(this, viewModel.isLoading, LoadingStateCollector(binding, null))
            observeFragmentFlow(this, viewModel.buttonState, ButtonStateCollector(binding, null))
            observeFragmentFlow(this, viewModel.valueEvent, ValidityCollector(binding, null))
            observeFragmentFlow(this, viewModel.navigationEvent, NavigationEventCollector(this, null))
            observeFragmentFlow(this, viewModel.result, ResultCollector(binding, this, null))
            observeFragmentFlow(this, viewModel.recreateEvent, RecreateEventCollector(this, null))
            observeFragmentFlow(this, viewModel.screenEvent, ScreenEventCollector(this, null))
            observeFragmentFlow(this, viewModel.errorEvent, ErrorEventCollector(this, null))
        }
    }

    /** Looks up a required child view, failing the same way generated view binding code does. */
    private fun <T : View> requireChild(root: View, id: Int): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

    /**
     * Recreates the whole host activity; does nothing when the fragment is not attached.
     */
    override fun onRecreateRequested() {
        activity?.recreate()
    }

    override fun onBackPressed(): Boolean {
        // Returns true, meaning the back press is consumed, only when the picker list is open and
        // has been collapsed. It returns false when the list is closed or the binding is null.
        if (binding?.languagePicker?.isListVisible() == true) {
            val dropDown = binding?.languagePicker
            val visibleDropDown =
                dropDown?.takeIf { it.isListVisible() }
            visibleDropDown?.collapseList()
            return true
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reloads the picker after a configuration change; skipped when the view has already been
        // destroyed.
        val languagePicker = binding?.languagePicker
        languagePicker?.reload()
    }
}
