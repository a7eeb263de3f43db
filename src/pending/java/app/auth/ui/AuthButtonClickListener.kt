package app.auth.ui

import app.auth.field.FieldState
import app.auth.finish.AccountCredential
import app.auth.intro.IntroBlock2
import app.common.ErrorState
import app.common.FragmentViewUtils
import app.common.KeyboardHelper
import app.update.dialog.AppUpdateBottomSheet
import app.update.install.InstallPermissionChecker
import app.utils.Analytics
import app.utils.Validators
import O7.a0_2
import O7.i_2
import android.app.Dialog
import android.view.View
import androidx.lifecycle.H_2
import com.evlemex.customViews.RecaptchaLogoView
import com.evlemex.feature_auth.presentation.checkEmail.AuthPasswordRecoveryCheckEmailFragment
import com.evlemex.feature_auth.presentation.intro.AuthIntroFragment
import com.evlemex.feature_auth.presentation.recoveryFinish.AuthPasswordRecoveryFinishFragment
import j1.D_2
import kotlin.jvm.internal.F_2

class AuthButtonClickListener(
  val target: Any,
  val kind: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      4 -> {
        (target as D_2).cancel()
      }

      0 -> {
        val fragment = target as AuthPasswordRecoveryCheckEmailFragment
        val activity = fragment.activity
        if (activity != null) {
          KeyboardHelper.hideKeyboard(activity)
        }
        val viewModel = fragment.viewModel
        val value = viewModel.passwordInput.a.value as String
        val codeInput = viewModel.codeInput
        // The code must be exactly 4 digits
        val isCodeValid = (codeInput.a.value as String).length == 4 &&
          (codeInput.a.value as CharSequence).all { Character.isDigit(it) }
        val isPasswordValid = !Validators.isPasswordTooShort(value) && !Validators.isPasswordTooLong(value)
        val errorFlow = viewModel.passwordError
        // An invalid code or an empty password both set the same generic error. A valid code with
        // a valid password writes no error and keeps the previous one.
        if (isCodeValid && value.length != 0) {
          if (!isPasswordValid) {
            // Too short is checked before too long, so only one of the two messages is ever set.
            if (Validators.isPasswordTooShort(value)) {
              do {
                val current = errorFlow.value
              } while (!errorFlow.h(current, ErrorState.Resource(2131886217, arrayOf<Any>(6))))
            }
            else if (Validators.isPasswordTooLong(value)) {
              do {
                val current = errorFlow.value
              } while (!errorFlow.h(current, ErrorState.Resource(2131886216, arrayOf<Any>(24))))
            }
          }
        }
        else {
          do {
            val current = errorFlow.value
          } while (!errorFlow.h(current, ErrorState.Resource(2131886202)))
        }
        val validFlow = viewModel.isFormValid
        do {
          // The form is valid only when both the code and the password pass.
          val current = validFlow.value
        } while (!validFlow.h(current, isCodeValid && isPasswordValid))
        val codeStateFlow = viewModel.codeFieldState
        do {
          val current = codeStateFlow.value
        } while (!codeStateFlow.h(current, if (isCodeValid) FieldState.INACTIVE else FieldState.ERROR))
        val passwordStateFlow = viewModel.passwordFieldState
        do {
          val current = passwordStateFlow.value
        } while (!passwordStateFlow.h(current, if (isPasswordValid) FieldState.INACTIVE else FieldState.ERROR))
        // This branch uses the value written just above.
        if (validFlow.value as Boolean) {
          i_2.b(H_2.a(viewModel), a0_2.b, VerifyCodeBlock4(viewModel, null), 2)
        }
        else {
          i_2.b(H_2.a(viewModel), null, VerifyCodeBlock3(viewModel, null), 3)
        }
      }

      2 -> {
        val fragment = target as AuthPasswordRecoveryFinishFragment
        val accountCredential = AccountCredential(fragment.args.email, fragment.args.password, true)
        val navController = FragmentViewUtils.findNavController(2131296384, fragment)
        navController?.j(accountCredential)
      }

      5 -> {
        val context = (target as RecaptchaLogoView).context
        Analytics.openUrl(context, "https://policies.google.com/terms")
      }

      1 -> {
        val viewModel = (target as AuthIntroFragment).viewModel
        i_2.b(H_2.a(viewModel), null, IntroBlock2(viewModel, null), 3)
      }

      3 -> {
        // A null dialog is skipped, so the call is a no-op.
        val dialog = (target as F_2<*>).a as Dialog?
        dialog?.dismiss()
      }

      else -> {
        val sheet = target as AppUpdateBottomSheet
        // requireActivity throws when the sheet is detached. runCatching swallows that, but the
        // flags set just before stay set.
        runCatching {
          sheet.viewModel.stateHandle.c(true, "tryInstallByRecreateAppTask")
          // Set before the permission request, so the pending install is already recorded when the
          // request returns.
          sheet.pendingInstall = true
          InstallPermissionChecker.requestInstallPermission(sheet.requireActivity())
        }
      }

    }
  }
}
