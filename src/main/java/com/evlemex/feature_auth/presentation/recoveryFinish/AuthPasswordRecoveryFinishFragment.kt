/*
 * Shows the last step of password recovery and sends its next, back-to-login and help taps to the
 * host activity by passing a method name to callFunc. The next tap also passes the email from the
 * navigation arguments. The binding lives between onViewCreated and onDestroyView, and back
 * presses and configuration changes use it only when it is present. A back press is consumed only
 * to close an open language list.
 */
package com.evlemex.feature_auth.presentation.recoveryFinish

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import authrecovery.AuthPasswordRecoveryFinishFragmentArgs
import app.auth.login.BaseAuthFragment
import com.evlemex.feature_auth.R
import databinding.AuthPasswordRecoveryFinishBinding
import com.evlemex.activities.callFunc
import listeners.LanguageChangeListener
import screen.ScreenCallbacks

class AuthPasswordRecoveryFinishFragment : BaseAuthFragment(R.layout.auth_password_recovery_finish), ScreenCallbacks, LanguageChangeListener {

    private var binding: AuthPasswordRecoveryFinishBinding? = null

    /**
     * Navigation arguments resolved lazily, so they are first read when the next button is tapped.
     */
    private val args: AuthPasswordRecoveryFinishFragmentArgs by navArgs()

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = AuthPasswordRecoveryFinishBinding.bind(view).also {
            binding = it
        }

        /* === Region: [ Views presentation ] === */
        b.contentLayout.setOnClickListener {
            b.languagePicker.collapseList()
        }
        // This fragment receives language changes from the picker so it can rebuild the activity.
        b.languagePicker.setOnLanguageChangeListener(this)
        b.nextButton.setOnClickListener {
            activity?.callFunc("onNextButtonClicked", args.email)
        }
        b.backButton.setOnClickListener {
            activity?.callFunc("onBackToLoginButtonClicked")
        }
        b.helpButton.setOnClickListener {
            activity?.callFunc("onHelpButtonClicked")
        }
        /* === End region: [ Views presentation ] === */
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached. That
     * exception, or any other, is caught and ignored, so nothing happens in that case.
     */
    override fun recreateActivity() {
        try {
            requireActivity().recreate()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns true only after collapsing a visible language list. Returns false when there is no
     * view or the list is closed, so the caller handles the back press.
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
                    // Reloads the picker after the configuration change, and only when a view
                    // binding exists.
                    it.languagePicker.reload()

            }
    }
}
