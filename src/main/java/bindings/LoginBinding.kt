package bindings

import com.evlemex.R
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.customViews.LoadingButton
import com.evlemex.customViews.SocialLoginBox
import com.evlemex.widget_underline_text.UnderlinedTextView

/** The views of layout login that the screen keeps (AuthLoginFragment binds them). */
class LoginBinding(
    @JvmField val backLayout: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val inputEmail: EditText,
    @JvmField val inputPassword: EditText,
    @JvmField val languagePicker: LanguagePickerFlexView,
    @JvmField val loginButton: LoadingButton,
    @JvmField val loginOptionsLayout: LinearLayout,
    @JvmField val notRegisteredYetTitle: UnderlinedTextView,
    @JvmField val secondaryActionLayout: LinearLayout,
    @JvmField val passwordToggleButton: ImageButton,
    @JvmField val recoveryLayout: LinearLayout,
    @JvmField val recoveryIcon: ImageView,
    @JvmField val socialLoginBox: SocialLoginBox,
) {
    /** The error line (R.id.errorText), found from the title's root. */
    @JvmField
    val errorText: TextView = titleText.rootView.findViewById(R.id.errorText)
}
