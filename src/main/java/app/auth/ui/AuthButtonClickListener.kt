/*
 * Handles clicks on three kinds of target, with kind choosing both the branch and the cast of
 * target. Kind 0 checks the recovery code and the new password, 5 opens the terms page from the
 * logo view, and any other value sends the update sheet to the install-permission settings. Branch
 * 0 writes the error, validity and field-state flows on the view model, then reads the validity
 * flag back to choose between submitting and showing the form error. A target of the wrong type
 * for its kind throws ClassCastException.
 */
package app.auth.ui

import com.evlemex.R
import analytics.Analytics
import android.net.Uri
import android.view.View
import app.update.dialog.AppUpdateBottomSheet
import permission.InstallPermissionChecker
import androidx.lifecycle.viewModelScope
import app.auth.field.FieldState
import app.common.ErrorState
import app.utils.Validators
import com.evlemex.feature_auth.presentation.checkEmail.AuthPasswordRecoveryCheckEmailFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewutils.KeyboardHelper
import com.evlemex.customViews.RecaptchaLogoView


class AuthButtonClickListener(
  val target: Any,
  val kind: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val fragment = target as AuthPasswordRecoveryCheckEmailFragment
        val activity = fragment.activity
        if (activity != null) {
          KeyboardHelper.hideKeyboard(activity)
        }
        val viewModel = fragment.viewModel
        val password = viewModel.passwordInput.value
        val codeInput = viewModel.codeInput
        // The code must be exactly 4 digits
        val isCodeValid = codeInput.value.length == 4 &&
          codeInput.value.all { Character.isDigit(it) }
        val isPasswordValid = !Validators.isPasswordTooShort(password) && !Validators.isPasswordTooLong(password)
        val errorFlow = viewModel.passwordError
        // There are three outcomes. A valid code with a non-empty password that fails a length
        // check gets the too-short or too-long error. A valid code with a passing password sets no
        // error. An invalid code or an empty password gets the general recovery-form error.
        if (isCodeValid && password.length != 0) {
          if (!isPasswordValid) {
            if (Validators.isPasswordTooShort(password)) {
              // Each loop rereads the flow and retries compareAndSet until the new value is
              // stored, even if another writer changed the value in between.
              do {
                val current = errorFlow.value
              } while (!errorFlow.compareAndSet(current, ErrorState.Resource(R.string.error_password_too_short, arrayOf<Any>(6))))
            }
            else if (Validators.isPasswordTooLong(password)) {
              do {
                val current = errorFlow.value
              } while (!errorFlow.compareAndSet(current, ErrorState.Resource(R.string.error_password_too_long, arrayOf<Any>(24))))
            }
          }
        }
        else {
          do {
            val current = errorFlow.value
          } while (!errorFlow.compareAndSet(current, ErrorState.Resource(R.string.error_recovery_form)))
        }
        // Submitting needs both checks to pass. For example, code "12a4" fails the digit test, so
        // the form is invalid and the code field turns ERROR even when the password passes.
        val validFlow = viewModel.isFormValid
        do {
          val current = validFlow.value
        } while (!validFlow.compareAndSet(current, isCodeValid && isPasswordValid))
        val codeStateFlow = viewModel.codeFieldState
        do {
          val current = codeStateFlow.value
        } while (!codeStateFlow.compareAndSet(current, if (isCodeValid) FieldState.INACTIVE else FieldState.ERROR))
        val passwordStateFlow = viewModel.passwordFieldState
        do {
          val current = passwordStateFlow.value
        } while (!passwordStateFlow.compareAndSet(current, if (isPasswordValid) FieldState.INACTIVE else FieldState.ERROR))
        if (validFlow.value as Boolean) {
          viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.setNewPassword() }
        }
        else {
          viewModel.viewModelScope.launch { viewModel.showFormError() }
        }
      }

      5 -> {
        val context = (target as RecaptchaLogoView).context
        Analytics.openUrl(context, "https://policies.google.com/terms")
      }

      else -> {
        val sheet = target as AppUpdateBottomSheet
        // runCatching drops any failure, such as requireActivity throwing on a detached fragment;
        // any of the three steps that ran before the failure stay applied.
        runCatching {
          sheet.viewModel.stateHandle["tryInstallByRecreateAppTask"] = true
          sheet.pendingInstall = true
          InstallPermissionChecker.launchSettings(sheet.requireActivity(), Uri.fromParts("package", sheet.requireContext().packageName, null))
        }
      }

    }
  }
}
