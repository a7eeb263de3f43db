/*
 * A hand-written binding for the two_factor layout. bind looks up each view by id under the given
 * root and passes them in constructor order. @JvmField lets Java read the views as plain fields.
 * The parameters are non-null, so an id missing from the layout makes bind throw.
 */
package app.auth.databinding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evlemex.R
import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.customViews.LoadingButton

/** The views of layout two_factor. */
class TwoFactorBinding(
    @JvmField val root: View,
    @JvmField val backButton: View,
    @JvmField val codeInput: EditText,
    @JvmField val languagePicker: LanguagePickerFlexView,
    @JvmField val errorText: TextView,
    @JvmField val submitButton: LoadingButton,
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = TwoFactorBinding(
            view,
            view.findViewById(R.id.twoFactorBack),
            view.findViewById(R.id.codeInput),
            view.findViewById(R.id.languagePicker),
            view.findViewById(R.id.errorText),
            view.findViewById(R.id.twoFactorSubmit),
        )
    }
}
