package app.auth.ui

import app.auth.databinding.CheckEmailBinding
import app.auth.databinding.TwoFactorBinding
import app.callbacks.DialogActionHandler
import app.common.KeyboardHelper
import app.dialogs.DialogRefAction
import android.view.View
import com.evlemex.feature_auth.presentation.checkEmail.AuthPasswordRecoveryCheckEmailFragment
import com.evlemex.feature_auth.presentation.twoFactor.AuthTwoFactorFragment
import kotlin.jvm.internal.F_2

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
        // collapseList is called only while the list is shown.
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
        binding.codeInput.clearFocus()
        val picker = binding.languagePicker
        if (picker.isListVisible()) {
          picker.collapseList()
        }
      }

      else -> {
        (target as DialogActionHandler).invoke(DialogRefAction(extra as F_2<*>, 3))
      }
    }
  }
}
