package app.auth.ui

import app.auth.databinding.TwoFactorBinding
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

      else -> Unit
    }
  }
}
