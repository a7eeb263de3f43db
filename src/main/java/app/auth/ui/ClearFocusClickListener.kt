/*
 * Dismisses input on two auth screens: kind 0 targets the check-email fragment and kind 1 the
 * two-factor fragment, and other kinds do nothing. Each branch hides the keyboard, clears focus
 * from its binding's inputs and collapses the language list if it is open. extra must be the
 * binding type that matches the kind, or the cast throws.
 */
package app.auth.ui

import databinding.PasswordRecoveryCheckEmailBinding as CheckEmailBinding
import app.auth.databinding.TwoFactorBinding
import com.evlemex.feature_auth.presentation.checkEmail.AuthPasswordRecoveryCheckEmailFragment
import viewutils.KeyboardHelper
import android.view.View
import com.evlemex.feature_auth.presentation.twoFactor.AuthTwoFactorFragment


class ClearFocusClickListener(
  val kind: Int,
  val target: Any,
  val extra: Any
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        // Hide the keyboard, drop focus and close the language list
        val activity = (target as AuthPasswordRecoveryCheckEmailFragment).activity
        if (activity != null) {
          KeyboardHelper.hideKeyboard(activity)
        }
        val binding = extra as CheckEmailBinding
        binding.codeInput.clearFocus()
        binding.passwordInput.clearFocus()
        val picker = binding.languagePicker
        if (picker.isListVisible()) {
          picker.collapseList()
        }
      }

      1 -> {
        val activity = (target as AuthTwoFactorFragment).activity
        if (activity != null) {
          KeyboardHelper.hideKeyboard(activity)
        }
        val binding = extra as TwoFactorBinding
        // The two-factor screen has only the code input to clear.
        binding.codeInput.clearFocus()
        val picker = binding.languagePicker
        if (picker.isListVisible()) {
          picker.collapseList()
        }
      }

      else -> Unit
    }
  }
}
