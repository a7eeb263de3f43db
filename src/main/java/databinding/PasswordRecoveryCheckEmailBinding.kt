/*
 * Bundles the check-e-mail screen's views; the caller builds it with the views already found, and
 * no lookup happens here.
 */
package databinding

import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.customViews.LoadingButton
import com.evlemex.widget_underline_text.UnderlinedTextView

/** The views of layout auth_activity_password_recovery_check_email that the screen keeps. */
class PasswordRecoveryCheckEmailBinding(
    val backButton: LinearLayout,
    val messageText: TextView,
    val languagePicker: LanguagePickerFlexView,
    val recoveryOption: LinearLayout,
    val infoLink: UnderlinedTextView,
    val closeButton: ImageButton,
    val recoveryCode: EditText,
    val recoveryPw: EditText,
    val signIn: LoadingButton,
    val action: UnderlinedTextView,
) {
    /**
     * codeInput and passwordInput are second names for recoveryCode and recoveryPw and return the
     * same view objects, so code may use either name.
     */
    val codeInput: EditText get() = recoveryCode
    val passwordInput: EditText get() = recoveryPw
}
