/*
 * Shows the sign-in intro screen and sends its login, register and get-started taps to the host
 * activity by passing a method name to callFunc. The binding exists only from onViewCreated until
 * onDestroyView, so later callbacks reach it through null-safe calls and do nothing while no view
 * exists. The back press is consumed only while the language list is open, and it closes the list.
 * Each resume logs a screen view for "/" and a deeplink-open event to analytics.
 */
package com.evlemex.feature_auth.presentation.intro

import app.analytics.AnalyticsTracker
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import authui.AuthIntroViewModel
import app.auth.ui2.HiltInjectableFragment
import com.evlemex.activities.callFunc
import com.evlemex.feature_auth.R
import databinding.AuthIntroBinding
import listeners.LanguageChangeListener
import nornelix.observeFragmentFlow
import screen.ScreenCallbacks
import spans.LinkSpan
import textutils.LinkTextHelper

class AuthIntroFragment : HiltInjectableFragment(R.layout.auth_intro), ScreenCallbacks, LanguageChangeListener {

    /**
     * Holds the view binding only while the view exists, and is null before onViewCreated and
     * after onDestroyView.
     */
    private var binding: AuthIntroBinding? = null

    private val viewModel: AuthIntroViewModel by viewModels()

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = AuthIntroBinding.bind(view).also { binding = it }

        /* === Region: [ Views presentation ] === */
        b.contentLayout.setOnClickListener {
            // A tap anywhere on the content area closes an open language list.
            b.languagePicker.collapseList()
        }
        b.nextButton.setOnClickListener {
            activity?.callFunc("onLoginButtonClicked")
        }
        // This fragment receives language changes from the picker, so recreateActivity can rebuild
        // the activity in the new language.
        b.languagePicker.setOnLanguageChangeListener(this)
        b.registerButton.setOnClickListener{
            activity?.callFunc("onRegisterButtonClicked")
        }
        // The title is the login text, then a space, then a tappable span, and only the span
        // starts the get-started action.
        LinkTextHelper.setLinkedText(
            b.alreadyRegisteredTitle,
            getString(R.string.auth_login_title),
            " ",
            LinkSpan(getString(R.string.label_middle)) {
                activity?.callFunc("onGetStartedButtonClicked")
            }
        )
        /* === End region: [ Views presentation ] === */

        observeFragmentFlow(viewModel.checkApplicationUpdatedFlow, onCollect = { })
        // This step runs after the flow observer is registered.
        binding?.alreadyRegisteredTitle?.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logScreenView("/")
        AnalyticsTracker.logDeeplinkOpenComplete()
    }

    override fun recreateActivity() {
        activity?.recreate()
    }

    /**
     * Returns true to say the press was handled, and only when the list was open and is now
     * collapsed. Returns false otherwise, including when the view is gone, so the caller handles
     * the back press.
     */
    override fun handleBackPressed(): Boolean {
        binding?.let {
            if (it.languagePicker.isListVisible()) {
                binding?.let {
                    if (it.languagePicker.isListVisible()) it.languagePicker.collapseList()
                }
                return true
            }
        }

        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding?.let {
            // Reloads the picker so its content matches the new configuration.
            it.languagePicker.reload()

        }
    }
}
