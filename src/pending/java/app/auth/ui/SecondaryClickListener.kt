package app.auth.ui

import app.common.FragmentViewUtils
import app.update.dialog.AppUpdateBottomSheet
import app.utils.Analytics
import X2.s_2
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.evlemex.customViews.RecaptchaLogoView
import com.evlemex.feature_auth.presentation.checkEmail.AuthPasswordRecoveryCheckEmailFragment
import com.evlemex.feature_auth.presentation.recoveryFinish.AuthPasswordRecoveryFinishFragment

class SecondaryClickListener(
  val target: Any,
  val kind: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val context = (target as AuthPasswordRecoveryCheckEmailFragment).requireContext()
        // Opens the e-mail app; failures are ignored
        try {
          val intent = Intent("android.intent.action.MAIN")
          intent.addCategory("android.intent.category.APP_EMAIL")
          intent.addFlags(268435456)
          context.startActivity(intent)
        }
        catch (e: Exception) {
        }
      }

      2 -> {
        // Toggles password visibility and keeps the cursor position
        val delegate = target as s_2
        val text = delegate.f
        if (text != null) {
          // The selection end is saved before the transformation is swapped and restored
          // afterwards. A negative value means there is no selection, so nothing is restored.
          val selectionEnd = text.selectionEnd
          val current = delegate.f
          if (current != null && current.transformationMethod is PasswordTransformationMethod) {
            delegate.f.transformationMethod = null
          }
          else {
            delegate.f.transformationMethod = PasswordTransformationMethod.getInstance()
          }
          if (selectionEnd >= 0) {
            delegate.f.setSelection(selectionEnd)
          }
          delegate.q()
        }
      }

      3 -> {
        val context = (target as RecaptchaLogoView).context
        Analytics.openUrl(context, "https://policies.google.com/privacy")
      }

      1 -> {
        // When no nav controller is found, no navigation happens.
        FragmentViewUtils.findNavController(2131296384, target as AuthPasswordRecoveryFinishFragment)?.h(2131296333, null)
      }

      else -> {
        (target as AppUpdateBottomSheet).dismissSheet()
      }

    }
  }
}
