package app.auth.ui

import analytics.Analytics
import android.view.View
import com.evlemex.customViews.RecaptchaLogoView


class AuthButtonClickListener(
  val target: Any,
  val kind: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      5 -> {
        val context = (target as RecaptchaLogoView).context
        Analytics.openUrl(context, "https://policies.google.com/terms")
      }

      else -> Unit
    }
  }
}
