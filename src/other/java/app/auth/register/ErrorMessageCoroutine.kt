/*
 * Shows or hides the registration error text according to whether an error state is present.
 */
package app.auth.register

import android.view.View
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment
import common.ErrorState
import databinding.RegisterBinding

internal suspend fun errorMessageCoroutine(this_renderErrorState: ErrorState?, binding: RegisterBinding, this_renderError: AuthRegisterFragment) {
    if (this_renderErrorState == null) {
        // GONE, so the hidden message takes no layout space.
        binding.errorMessage.visibility = View.GONE
    } else {
        // requireContext throws if the fragment is not attached.
        binding.errorMessage.text = this_renderErrorState.message(
            context = this_renderError.requireContext()
        )
        binding.errorMessage.visibility = View.VISIBLE
    }
}
