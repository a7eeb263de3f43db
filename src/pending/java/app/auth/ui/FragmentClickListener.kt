package app.auth.ui

import app.auth.databinding.LanguagePickerBinding
import app.auth.databinding.LanguagePickerContainerBinding
import app.auth.field.FieldState
import app.auth.stepone.RecoveryBlock2
import app.auth.stepone.SubmitRecoveryBlock2
import app.common.ErrorState
import app.common.FragmentViewUtils
import app.common.KeyboardHelper
import app.update.dialog.AppUpdateBottomSheet
import app.update.dialog.StartUpdateTask
import app.utils.Validators
import O7.a0_2
import O7.i_2
import X2.j_2
import androidx.lifecycle.H_2
import android.view.View
import com.google.android.material.datepicker.q_2
import com.evlemex.feature_auth.presentation.checkEmail.AuthPasswordRecoveryCheckEmailFragment
import com.evlemex.feature_auth.presentation.recoveryStepOne.AuthPasswordRecoveryStepOneFragment
import com.evlemex.feature_auth.presentation.twoFactor.AuthTwoFactorFragment

class FragmentClickListener(
  val target: Any,
  val kind: Int
) : View.OnClickListener {
  /**
   * The branches are keyed by kind in no numeric order. Kinds above 6, and negative ones, reach
   * the update-sheet branch.
   */
  override fun onClick(view: View) {
    when (kind) {
      3 -> {
        val fragment = target as AuthPasswordRecoveryStepOneFragment
        val activity = fragment.activity
        if (activity != null) {
          KeyboardHelper.hideKeyboard(activity)
        }
        val viewModel = fragment.viewModel
        val isEmailCorrect = Validators.isEmailValid(viewModel.email.a.value as String)
        // An error is written only when the email is invalid. A valid email leaves any earlier
        // error as it is.
        if (!isEmailCorrect) {
          val errorFlow = viewModel.emailError
          // Each loop reads the current value and repeats until h returns true for it with the new
          // value.
          do {
            val current = errorFlow.value
          } while (!errorFlow.h(current, ErrorState.Resource(2131886218)))
        }
        val validFlow = viewModel.isEmailValid
        do {
          val current = validFlow.value
        } while (!validFlow.h(current, isEmailCorrect))
        val fieldStateFlow = viewModel.emailFieldState
        do {
          val current = fieldStateFlow.value
        } while (!fieldStateFlow.h(current, if (isEmailCorrect) FieldState.INACTIVE else FieldState.ERROR))
        // Reads back the value just written, so the branch follows this click's validation result.
        if (validFlow.value as Boolean) {
          i_2.b(H_2.a(viewModel), a0_2.b, SubmitRecoveryBlock2(viewModel, null), 2)
        }
        else {
          i_2.b(H_2.a(viewModel), null, RecoveryBlock2(viewModel, null), 3)
        }
      }

      6 -> {
        // Switches the date picker between calendar and text input
        val picker = target as q_2
        picker.Y0.setEnabled(picker.o0().t())
        picker.W0.toggle()
        // L0 flips between 0 and 1. Any other value becomes 1.
        picker.L0 = if (picker.L0 == 1) 0 else 1
        picker.s0(picker.W0)
        picker.r0()
      }

      4 -> {
        (target as AuthTwoFactorFragment).navController.k()
      }

      1 -> {
        val picker = (target as LanguagePickerBinding).languagePicker
        if (picker.isListVisible()) {
          picker.collapseList()
        }
      }

      5 -> {
        (target as j_2).u()
      }

      0 -> {
        // A null nav controller means the click does nothing.
        FragmentViewUtils.findNavController(2131296383, target as AuthPasswordRecoveryCheckEmailFragment)?.k()
      }

      2 -> {
        (target as LanguagePickerContainerBinding).languagePicker.collapseList()
      }

      else -> {
        val sheet = target as AppUpdateBottomSheet
        val viewModel = sheet.viewModel
        i_2.b(H_2.a(viewModel), a0_2.b, StartUpdateTask(viewModel, null), 2)
        sheet.dismissSheet()
      }

    }
  }
}
