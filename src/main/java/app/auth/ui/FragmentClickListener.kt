package app.auth.ui

import android.view.View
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
      4 -> {
        (target as AuthTwoFactorFragment).navController.popBackStack()
      }

      else -> Unit
    }
  }
}
