/*
 * Holds the intro layout's views that the screen uses, each found by id under the inflated root
 * that bind receives.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.feature_auth.R

/** The views of layout auth_intro. */
class AuthIntroBinding(
    val root: View,
    val contentLayout: View,
    val nextButton: Button,
    val registerButton: Button,
    val languagePicker: LanguagePickerFlexView,
    val alreadyRegisteredTitle: TextView,
) {
    /**
     * bind keeps the given view as root and looks up the others beneath it, so the layout must
     * contain every id listed.
     */
    companion object {
        /**
         * Lets Java callers write AuthIntroBinding.bind directly.
         */
        @JvmStatic
        fun bind(view: View) = AuthIntroBinding(
            view,
            view.findViewById(R.id.contentLayout),
            view.findViewById(R.id.nextButton),
            view.findViewById(R.id.registerButton),
            view.findViewById(R.id.languagePicker),
            view.findViewById(R.id.alreadyRegisteredTitle),
        )
    }
}
