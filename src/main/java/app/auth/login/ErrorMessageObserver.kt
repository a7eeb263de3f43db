/*
 * Shows or hides the login screen's error text based on an optional error state: null hides the
 * view, and any other state is turned into a message using the fragment's context.
 */
package app.auth.login

import android.view.View
import com.evlemex.feature_auth.presentation.login.AuthLoginFragment
import bindings.LoginBinding
import app.common.ErrorState

internal class ErrorMessageObserver(
    private val uiState: ErrorState?,
    private val binding: LoginBinding,
    private val fragment: AuthLoginFragment
) {

    fun apply() {
        if (uiState == null) {
            binding.errorText.visibility = View.GONE
            return
        }

        val message = uiState.toMessage(fragment.requireContext())
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
    }
}
