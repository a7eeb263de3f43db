/*
 * Connects the log-in screen's flows and inputs to its views. Each collector is a two-argument
 * function whose invoke calls collect at once and returns Unit. Binding-based collectors write
 * straight to the views. Fragment-based ones reach the binding through fragment.binding and do
 * nothing when it is null. Text watchers and the link action work the other way, pushing edits
 * into the view model and taps into navigation.
 */
package authlogin

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.auth.field.FieldState
import app.auth.login.ErrorMessageObserver
import app.auth.login.ToTwoFactorAction
import app.auth.twofactor.TwoFactorNavigationData
import app.common.ErrorState
import app.common.FragmentViewUtils
import bindings.LoginBinding
import com.evlemex.R
import com.evlemex.feature_auth.presentation.login.AuthLoginFragment
import kotlin.coroutines.Continuation

/** A flow collector in the form observeFragmentFlow takes; the second argument is unused. */
abstract class LoginCollector<T> : Function2<T, Continuation<Unit>, Any?> {
    abstract fun collect(value: T)

    /**
     * The continuation is never used and nothing suspends, so each value is handled at once in the
     * collecting coroutine.
     */
    override fun invoke(value: T, continuation: Continuation<Unit>): Any? {
        collect(value)
        return Unit
    }
}

/** The input's background for its state: focused, not focused or in error. */
fun EditText.showFieldState(state: FieldState) {
    // The when is exhaustive over the three states, so adding a FieldState value stops this from
    // compiling until it gets a drawable.
    val drawable = when (state) {
        FieldState.ACTIVE -> R.drawable.input_background_active
        FieldState.INACTIVE -> R.drawable.input_background
        FieldState.ERROR -> R.drawable.input_background_error
    }
    background = ContextCompat.getDrawable(context, drawable)
}

class EmailErrorCollector(val binding: LoginBinding, unused: Any?) : LoginCollector<FieldState>() {
    override fun collect(value: FieldState) = binding.inputEmail.showFieldState(value)
}

class PasswordErrorCollector(val binding: LoginBinding, unused: Any?) : LoginCollector<FieldState>() {
    override fun collect(value: FieldState) = binding.inputPassword.showFieldState(value)
}

/** The log-in button looks enabled only while the form is valid; a tap still checks the form. */
class FormValidCollector(val binding: LoginBinding, unused: Any?) : LoginCollector<Boolean>() {
    override fun collect(value: Boolean) {
        // Only the alpha changes; the button stays clickable, so a tap on an invalid form still
        // runs submit and shows the error.
        binding.loginButton.alpha = if (value) 1f else 0.6f
    }
}

class PasswordVisibilityCollector(val binding: LoginBinding, unused: Any?) : LoginCollector<Boolean>() {
    override fun collect(value: Boolean) {
        val input = binding.inputPassword
        // Swapping the transformation method can move the cursor, so the selection end is saved
        // first and restored after. A value of -1 means no selection and is skipped.
        val selection = input.selectionEnd
        input.transformationMethod =
            if (value) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        if (selection >= 0) input.setSelection(selection)
        binding.passwordToggleButton.setImageResource(if (value) R.drawable.ic_password_visible else R.drawable.ic_password_hidden)
    }
}

class ErrorMessageCollector(val binding: LoginBinding, val fragment: AuthLoginFragment, unused: Any?) :
    LoginCollector<ErrorState?>() {
    override fun collect(value: ErrorState?) = ErrorMessageObserver(value, binding, fragment).apply()
}

/** After a log-in call, the e-mail field shows its current state again. */
class EmailIconCollector(val fragment: AuthLoginFragment, unused: Any?) : LoginCollector<Unit>() {
    override fun collect(value: Unit) {
        // Reads the field state held now rather than the event, so the look matches the latest
        // submit.
        fragment.binding?.inputEmail?.showFieldState(fragment.viewModel.loginFieldState.value)
    }
}

class PasswordFocusCollector(val fragment: AuthLoginFragment, unused: Any?) : LoginCollector<Unit>() {
    override fun collect(value: Unit) {
        fragment.binding?.inputPassword?.clearFocus()
    }
}

class EmailFocusCollector(val fragment: AuthLoginFragment, unused: Any?) : LoginCollector<Unit>() {
    override fun collect(value: Unit) {
        fragment.binding?.inputEmail?.clearFocus()
    }
}

/** An account with two-factor on goes to the code screen. */
class TwoFactorCollector(val fragment: AuthLoginFragment, unused: Any?) : LoginCollector<TwoFactorNavigationData>() {
    override fun collect(value: TwoFactorNavigationData) {
        // When findNavController returns null, nothing happens.
        FragmentViewUtils.findNavController(R.id.authLoginFragment, fragment)?.navigate(
            ToTwoFactorAction(value.rememberMe, value.login, value.password, value.googleTwoFactorToken, value.socialLoginProvider)
        )
    }
}

/** Typing marks the field active and stores the text. */
class EmailTextWatcher(val fragment: AuthLoginFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    /**
     * Every edit marks the field ACTIVE, replacing an ERROR look until the next submit. A null
     * Editable is stored as an empty string.
     */
    override fun afterTextChanged(s: Editable?) {
        fragment.viewModel.loginFieldState.value = FieldState.ACTIVE
        fragment.viewModel.onEmailChanged(s?.toString() ?: "")
    }
}

class PasswordTextWatcher(val fragment: AuthLoginFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        // Same steps as the e-mail watcher, applied to the password.
        fragment.viewModel.passwordFieldState.value = FieldState.ACTIVE
        fragment.viewModel.onPasswordChanged(s?.toString() ?: "")
    }
}

/** The sign-up link (kind 0): from log-in to registration. */
class LoginLinkAction(val fragment: AuthLoginFragment, val kind: Int) : () -> Unit {
    /**
     * kind is not read; every instance goes to registration.
     */
    override fun invoke() {
        FragmentViewUtils.findNavController(R.id.authLoginFragment, fragment)?.navigate(R.id.action_login_to_register)
    }
}
