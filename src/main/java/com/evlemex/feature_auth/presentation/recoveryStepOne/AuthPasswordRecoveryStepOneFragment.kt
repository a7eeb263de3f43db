/*
 * Runs the first recovery step. Typing writes the address into
 * AuthPasswordRecoveryStepOneViewModel, and the fragment observes field state, loading, the error
 * text and codeSent. When codeSent emits an address, the fragment navigates to the check-e-mail
 * step with it under "email", the key the next view model reads from its saved state. The language
 * picker is kept only while the view exists, and back presses collapse its open list first.
 */
package com.evlemex.feature_auth.presentation.recoveryStepOne

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import app.auth.login.BaseAuthFragment
import app.auth.login.FocusStateListener
import app.auth.ui.FragmentClickListener
import app.common.FragmentViewUtils
import app.main.ClickHandler
import authlogin.showFieldState
import com.evlemex.R
import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.customViews.LoadingButton
import nornelix.observeFragmentFlow
import screen.ScreenCallbacks

/** Password recovery, step one: the user gives the e-mail the code goes to. */
class AuthPasswordRecoveryStepOneFragment : BaseAuthFragment(R.layout.auth_password_recovery_step_one), ScreenCallbacks {

    val viewModel: AuthPasswordRecoveryStepOneViewModel by viewModels()

    private var picker: LanguagePickerFlexView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val email = view.findViewById<EditText>(R.id.recoveryEmail)
        val error = view.findViewById<TextView>(R.id.errorText)
        val submit = view.findViewById<LoadingButton>(R.id.recoverySubmit)
        picker = view.findViewById<LanguagePickerFlexView>(R.id.languagePicker).also { it.setOnLanguageChangeListener(this) }
        view.findViewById<View>(R.id.recoveryBack).setOnClickListener(ClickHandler(this, 2))
        submit.setOnClickListener(FragmentClickListener(this, 3))
        email.onFocusChangeListener = FocusStateListener(this, 1)
        // A null Editable becomes an empty string, so the view model never receives null.
        email.doAfterTextChanged { viewModel.email.value = it?.toString() ?: "" }
        observeFragmentFlow(this, viewModel.emailFieldState) { email.showFieldState(it) }
        observeFragmentFlow(this, viewModel.isLoading) { submit.setLoading(it) }
        observeFragmentFlow(this, viewModel.emailError) {
            // A null error hides the line; any other value shows it and sets its text.
            error.visibility = if (it == null) View.GONE else View.VISIBLE
            error.text = it?.toMessage(requireContext())
        }
        // If findNavController returns null, ?.navigate skips the call and the screen stays where
        // it is.
        observeFragmentFlow(this, viewModel.codeSent) { address ->
            FragmentViewUtils.findNavController(R.id.authPasswordRecoveryStepOneFragment, this)
                ?.navigate(R.id.action_recovery_to_check_email, bundleOf("email" to address))
        }
    }

    override fun onDestroyView() {
        // Cleared with the view so the fragment holds no destroyed view until the next
        // onCreateView.
        picker = null
        super.onDestroyView()
    }

    override fun recreateActivity() {
        activity?.recreate()
    }

    override fun handleBackPressed(): Boolean {
        // With no picker, or with its list closed, returns false so the back press is handled
        // elsewhere. Otherwise it closes the list and consumes the press.
        val open = picker?.takeIf { it.isListVisible() } ?: return false
        open.collapseList()
        return true
    }
}
