/*
 * Handles clicks where kind picks both the target's type and the action. Kind 3 checks the
 * recovery email and either starts the reset on the IO dispatcher or shows the email error. Kind 4
 * pops the two-factor screen, 0 pops the check-email screen through its nav controller, and any
 * other value starts the APK fetch and closes the update sheet. target must match the kind, or the
 * cast throws.
 */
package app.auth.ui

import com.evlemex.R
import android.view.View
import app.update.dialog.AppUpdateBottomSheet
import androidx.lifecycle.viewModelScope
import app.auth.field.FieldState
import app.common.ErrorState
import app.common.FragmentViewUtils
import app.utils.Validators
import com.evlemex.feature_auth.presentation.checkEmail.AuthPasswordRecoveryCheckEmailFragment
import com.evlemex.feature_auth.presentation.recoveryStepOne.AuthPasswordRecoveryStepOneFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewutils.KeyboardHelper
import com.evlemex.feature_auth.presentation.twoFactor.AuthTwoFactorFragment


class FragmentClickListener(
  val target: Any,
  val kind: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      3 -> {
        val fragment = target as AuthPasswordRecoveryStepOneFragment
        val activity = fragment.activity
        if (activity != null) {
          KeyboardHelper.hideKeyboard(activity)
        }
        val viewModel = fragment.viewModel
        val isEmailCorrect = Validators.isEmailValid(viewModel.email.value)
        // An invalid email sets the error message; a valid one leaves any earlier error value in
        // place.
        if (!isEmailCorrect) {
          val errorFlow = viewModel.emailError
          // Each loop reads the current value and repeats until compareAndSet returns true for it with the new
          // value.
          do {
            val current = errorFlow.value
          } while (!errorFlow.compareAndSet(current, ErrorState.Resource(R.string.error_email_invalid)))
        }
        val validFlow = viewModel.isEmailValid
        do {
          val current = validFlow.value
        } while (!validFlow.compareAndSet(current, isEmailCorrect))
        val fieldStateFlow = viewModel.emailFieldState
        do {
          val current = fieldStateFlow.value
        } while (!fieldStateFlow.compareAndSet(current, if (isEmailCorrect) FieldState.INACTIVE else FieldState.ERROR))
        // The flag was just written with isEmailCorrect, so this reads back the same result unless
        // another writer changed it in between.
        if (validFlow.value as Boolean) {
          viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.resetPassword() }
        }
        else {
          viewModel.viewModelScope.launch { viewModel.showEmailError() }
        }
      }

      4 -> {
        (target as AuthTwoFactorFragment).navController.popBackStack()
      }

      0 -> {
        // Nothing is popped when no nav controller is found for that destination.
        FragmentViewUtils.findNavController(R.id.authPasswordRecoveryCheckEmailFragment, target as AuthPasswordRecoveryCheckEmailFragment)?.popBackStack()
      }

      else -> {
        val sheet = target as AppUpdateBottomSheet
        val viewModel = sheet.viewModel
        viewModel.getApk()
        sheet.dismissSheet()
      }

    }
  }
}
