/*
 * Copies each edit of the email input into the view model, looking the view model up through the
 * fragment on every call.
 */
package app.auth.register

import android.text.Editable
import android.text.TextWatcher
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment
import field.FieldState
import kotlinx.coroutines.flow.update

internal class EmailTextWatcher(
    private val this_setupTextWatchers: AuthRegisterFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val viewModel = this_setupTextWatchers.viewModel
        val email = s.toString()
        // a changed value resets the field to its active state
        if (viewModel.email.value != email) {
            viewModel.emailFieldState.update { FieldState.ACTIVE }
        }
        viewModel.email.update { email }
    }
}
