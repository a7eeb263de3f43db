/*
 * Handles secondary actions: kind 0 launches the device's e-mail app from the check-email screen,
 * 3 opens the privacy page from the logo view, and any other value closes the update sheet.
 */
package app.auth.ui

import analytics.Analytics
import android.content.Intent
import android.view.View
import app.update.dialog.AppUpdateBottomSheet
import com.evlemex.feature_auth.presentation.checkEmail.AuthPasswordRecoveryCheckEmailFragment
import com.evlemex.customViews.RecaptchaLogoView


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
          val intent = Intent(Intent.ACTION_MAIN)
          intent.addCategory(Intent.CATEGORY_APP_EMAIL)
          // FLAG_ACTIVITY_NEW_TASK starts the mail app in its own task rather than on top of this
          // one.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          context.startActivity(intent)
        }
        catch (e: Exception) {
        }
      }

      3 -> {
        val context = (target as RecaptchaLogoView).context
        Analytics.openUrl(context, "https://policies.google.com/privacy")
      }

      else -> {
        (target as AppUpdateBottomSheet).dismissSheet()
      }

    }
  }
}
