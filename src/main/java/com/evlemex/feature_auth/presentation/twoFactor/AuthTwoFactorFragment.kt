/*
 * Shows the two-factor code screen and wires its views to TwoFactorViewModel. onViewCreated binds
 * the layout and attaches the click and focus listeners. It pushes each edit of the code input
 * into the view model's codeState and collects the loading, error, navigation and success flows
 * while the view is started. The binding exists only between onViewCreated and onDestroyView, so
 * every collector reaches views through the nullable binding. A back press first collapses an open
 * language list.
 */
package com.evlemex.feature_auth.presentation.twoFactor

import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.auth.databinding.TwoFactorBinding
import app.auth.login.BaseAuthFragment
import app.auth.login.FocusChangeListener
import app.auth.ui.ClearFocusClickListener
import app.auth.ui.FragmentClickListener
import app.auth.ui2.AuthViewClickListener
import auth.twofactor.TwoFactorViewModel
import com.evlemex.R
import nornelix.observeFragmentFlow
import screen.ScreenCallbacks
import ui.FragmentCompat

/** The two-factor code screen: the code completes an e-mail/password or social log-in. */
class AuthTwoFactorFragment : BaseAuthFragment(R.layout.two_factor), ScreenCallbacks {

    val viewModel: TwoFactorViewModel by viewModels()

    @JvmField
    var binding: TwoFactorBinding? = null

    val navController: NavController get() = findNavController()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stored in binding so that the listeners and collectors can reach the views;
        // onDestroyView clears it again.
        val b = TwoFactorBinding.bind(view).also { binding = it }
        b.root.setOnClickListener(ClearFocusClickListener(1, this, b))
        b.backButton.setOnClickListener(FragmentClickListener(this, 4))
        b.submitButton.setOnClickListener(AuthViewClickListener(this, 3))
        b.codeInput.onFocusChangeListener = FocusChangeListener(2, this)
        // A null Editable is stored as an empty string, so codeState never receives null from
        // here.
        b.codeInput.doAfterTextChanged { viewModel.codeState.value = it?.toString() ?: "" }
        b.languagePicker.setOnLanguageChangeListener(this)
        observeFragmentFlow(this, viewModel.isLoading) { binding?.submitButton?.setLoading(it) }
        observeFragmentFlow(this, viewModel.error) { error ->
            binding?.errorText?.apply {
                // Example: a null error hides the text, and a non-null one shows it with its
                // message resolved against the fragment's context.
                visibility = if (error == null) View.GONE else View.VISIBLE
                text = error?.toMessage(requireContext())
            }
        }
        // A navigation event only clears the code input's focus here.
        observeFragmentFlow(this, viewModel.navigationFlow) { binding?.codeInput?.clearFocus() }
        // When the log-in succeeds, the hosting activity goes to FragmentCompat.open; if the
        // fragment is detached, nothing happens.
        observeFragmentFlow(this, viewModel.loginSuccessFlow) { activity?.let { FragmentCompat.open(it) } }
    }

    override fun onDestroyView() {
        // Cleared before the view is destroyed, so that collectors and listeners do not hold views
        // of a layout that is gone.
        binding = null
        super.onDestroyView()
    }

    override fun recreateActivity() {
        // Rebuilds the screen by recreating the hosting activity; nothing happens when the
        // fragment has no activity.
        activity?.recreate()
    }

    override fun handleBackPressed(): Boolean {
        // Returns false, so the back press goes on, when there is no binding or the list is
        // closed; otherwise it collapses the list and consumes the press.
        val picker = binding?.languagePicker?.takeIf { it.isListVisible() } ?: return false
        picker.collapseList()
        return true
    }
}
