/*
 * Holds the views of the recovery finish layout, each found by id under a given root.
 */
package databinding

import android.view.View
import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.feature_auth.R

/** The views of layout auth_password_recovery_finish. */
class AuthPasswordRecoveryFinishBinding(
    val contentLayout: View,
    val nextButton: View,
    val backButton: View,
    val helpButton: View,
    val languagePicker: LanguagePickerFlexView,
) {
    /**
     * The root itself is not kept, and backButton is looked up under the id finishBackButton, so
     * renaming the property does not change the layout id.
     */
    companion object {
        @JvmStatic
        fun bind(view: View) = AuthPasswordRecoveryFinishBinding(
            view.findViewById(R.id.contentLayout),
            view.findViewById(R.id.nextButton),
            view.findViewById(R.id.finishBackButton),
            view.findViewById(R.id.helpButton),
            view.findViewById(R.id.languagePicker),
        )
    }
}
