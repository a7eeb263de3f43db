/*
 * Copies the recovery code field's text into the view model's code flow after each edit; the
 * before-change and on-change callbacks do nothing.
 */
package app.auth.ui

import app.auth.field.FieldState
import android.text.Editable
import android.text.TextWatcher
import com.evlemex.feature_auth.presentation.checkEmail.AuthPasswordRecoveryCheckEmailFragment

public class CodeTextWatcher(
  public val fragment: AuthPasswordRecoveryCheckEmailFragment
) : TextWatcher {

  public override fun afterTextChanged(s: Editable?) {
    val viewModel = fragment.viewModel
    val newCode = s.toString()
    val codeFlow = viewModel.code
    // A changed code resets the field from its error state
    if (codeFlow.value != newCode) {
      val stateFlow = viewModel.codeFieldState
      do {
        val current = stateFlow.value
      } while (!stateFlow.compareAndSet(current, FieldState.ACTIVE))
    }
    // The new code is stored after the comparison. For example, "12" becoming "123" differs, so
    // the field goes ACTIVE and then "123" is saved.
    do {
      val current = codeFlow.value
    } while (!codeFlow.compareAndSet(current, newCode))
  }

  public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
  }

  public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
  }
}
