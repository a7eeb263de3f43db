/*
 * Wires the recovery check-e-mail screen in both directions. Collectors push the view model's
 * code, e-mail, loading, validity, error and event flows into the views. Listeners and the watcher
 * push focus, text and clicks back into the view model. They share LoginCollector's form, so each
 * value is handled at once without suspending. The navigation collector passes the e-mail and
 * password under the keys the finish screen's arguments read.
 */
package authui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.auth.field.FieldState
import app.common.ErrorState
import app.common.FragmentViewUtils
import authlogin.LoginCollector
import authlogin.showFieldState
import com.evlemex.R
import com.evlemex.feature_auth.presentation.checkEmail.AuthPasswordRecoveryCheckEmailFragment
import databinding.PasswordRecoveryCheckEmailBinding
import kotlinx.coroutines.launch
import viewutils.KeyboardHelper

class CodeStateCollector(val binding: PasswordRecoveryCheckEmailBinding, unused: Any?) : LoginCollector<String>() {
    override fun collect(value: String) {
        // Writes only when the field has no focus and its text differs. Text being typed is never
        // replaced, and an equal value is not set again.
        if (!binding.recoveryCode.hasFocus() && binding.recoveryCode.text.toString() != value) binding.recoveryCode.setText(value)
    }
}

class EmailStateCollector(val binding: PasswordRecoveryCheckEmailBinding, unused: Any?) : LoginCollector<String>() {
    override fun collect(value: String) {
        // The message is rebuilt from the string resource with the e-mail filled in.
        binding.messageText.text = binding.messageText.context.getString(R.string.recovery_check_email_message, value)
    }
}

class LoadingStateCollector(val binding: PasswordRecoveryCheckEmailBinding, unused: Any?) : LoginCollector<Boolean>() {
    override fun collect(value: Boolean) = binding.signIn.setLoading(value)
}

class ButtonStateCollector(val binding: PasswordRecoveryCheckEmailBinding, unused: Any?) : LoginCollector<Boolean>() {
    override fun collect(value: Boolean) {
        // Only dimmed; the button stays clickable.
        binding.signIn.alpha = if (value) 1f else 0.6f
    }
}

/** The code and password fields' looks. */
class ValidityCollector(val binding: PasswordRecoveryCheckEmailBinding, unused: Any?) : LoginCollector<Pair<FieldState, FieldState>>() {
    override fun collect(value: Pair<FieldState, FieldState>) {
        // first sets the code field's look, second the password field's.
        binding.recoveryCode.showFieldState(value.first)
        binding.recoveryPw.showFieldState(value.second)
    }
}

/** The new password is set: on to the finish screen with the e-mail and password. */
class NavigationEventCollector(val fragment: AuthPasswordRecoveryCheckEmailFragment, unused: Any?) : LoginCollector<Pair<String, String>>() {
    override fun collect(value: Pair<String, String>) {
        // The email and password keys match those
        // AuthPasswordRecoveryFinishFragmentArgs.fromBundle reads; renaming one side gives the
        // finish screen empty strings. Nothing happens when no nav controller is found.
        FragmentViewUtils.findNavController(R.id.authPasswordRecoveryCheckEmailFragment, fragment)?.navigate(
            R.id.action_check_email_to_finish,
            android.os.Bundle().apply { putString("email", value.first); putString("password", value.second) }
        )
    }
}

/** The form's or the server's error, shown on the password field. */
class ResultCollector(val binding: PasswordRecoveryCheckEmailBinding, val fragment: AuthPasswordRecoveryCheckEmailFragment, unused: Any?) :
    LoginCollector<ErrorState?>() {
    override fun collect(value: ErrorState?) {
        // A null value clears the error shown on the field.
        binding.recoveryPw.error = value?.toMessage(fragment.requireContext())
    }
}

class RecreateEventCollector(val fragment: AuthPasswordRecoveryCheckEmailFragment, unused: Any?) : LoginCollector<Unit>() {
    /**
     * Hands the event to the fragment's onRecreateRequested.
     */
    override fun collect(value: Unit) = fragment.onRecreateRequested()
}

class ScreenEventCollector(val fragment: AuthPasswordRecoveryCheckEmailFragment, unused: Any?) : LoginCollector<Unit>() {
    override fun collect(value: Unit) {
        // Skipped when the fragment has no activity.
        fragment.activity?.let { KeyboardHelper.hideKeyboard(it) }
    }
}

class ErrorEventCollector(val fragment: AuthPasswordRecoveryCheckEmailFragment, unused: Any?) : LoginCollector<ErrorState>() {
    override fun collect(value: ErrorState) {
        // Each error event shows one short toast.
        Toast.makeText(fragment.requireContext(), value.toMessage(fragment.requireContext()), Toast.LENGTH_SHORT).show()
    }
}

/** Kind 0: send the code again; kind 1: close, back to the log-in screen. */
class ActionClickListener(val fragment: AuthPasswordRecoveryCheckEmailFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind but 0 pops back to the log-in screen, which stays on the stack because
        // inclusive is false.
        when (kind) {
            // Runs in the view model's scope, so the resend outlives the fragment's view.
            0 -> fragment.viewModel.viewModelScope.launch { fragment.viewModel.resendCode() }
            else -> FragmentViewUtils.findNavController(R.id.authPasswordRecoveryCheckEmailFragment, fragment)
                ?.popBackStack(R.id.authLoginFragment, false)
        }
    }
}

class CodeFocusChangeListener(val fragment: AuthPasswordRecoveryCheckEmailFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Focus alone sets the code field's look, and leaving the field resets it to INACTIVE even
        // after an error.
        fragment.viewModel.codeFieldState.value = if (hasFocus) FieldState.ACTIVE else FieldState.INACTIVE
    }
}

/** Kind 0: the new-password field. */
class PasswordFocusChangeListener(val fragment: AuthPasswordRecoveryCheckEmailFragment, val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // kind is not read, so every instance drives the password field.
        fragment.viewModel.passwordFieldState.value = if (hasFocus) FieldState.ACTIVE else FieldState.INACTIVE
    }
}

class PasswordTextWatcher(val fragment: AuthPasswordRecoveryCheckEmailFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        // Each edit marks the password field ACTIVE and stores the text; a null Editable becomes
        // an empty string.
        fragment.viewModel.passwordFieldState.value = FieldState.ACTIVE
        fragment.viewModel.passwordInput.value = s?.toString() ?: ""
    }
}
