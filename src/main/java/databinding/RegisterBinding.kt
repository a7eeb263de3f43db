/*
 * Groups the register layout's views and builds them from an inflated root by id. The constructor
 * takes its views in a fixed order, and bind passes them in the same order, two per line. A new
 * view must therefore be added at the same position in both places, or views end up in the wrong
 * fields or fail the type check.
 */
package databinding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evlemex.R
import com.evlemex.customViews.LanguagePickerFlexView
import com.evlemex.customViews.LoadingButton
import com.evlemex.customViews.SocialLoginBox

/** The views of layout register. */
class RegisterBinding(
    val mainContainer: View,
    val backButton: View,
    val passwordVisibilityButton: View,
    val promoCodeToggle: View,
    val agreementCheckbox: View,
    val inputEmail: EditText,
    val inputPassword: EditText,
    val inputPromo: EditText,
    val languagePicker: LanguagePickerFlexView,
    val alreadyRegisteredTitle: TextView,
    val agreementText: TextView,
    val errorText: TextView,
    val registerButton: LoadingButton,
    val socialLoginBox: SocialLoginBox,
) {
    /**
     * The root view is not kept. backButton is looked up under the id registerBack, and every
     * other view under an id that matches its property name.
     */
    companion object {
        /**
         * Lets Java callers write RegisterBinding.bind directly.
         */
        @JvmStatic
        fun bind(view: View) = RegisterBinding(
            view.findViewById(R.id.mainContainer), view.findViewById(R.id.registerBack),
            view.findViewById(R.id.passwordVisibilityButton), view.findViewById(R.id.promoCodeToggle),
            view.findViewById(R.id.agreementCheckbox), view.findViewById(R.id.inputEmail),
            view.findViewById(R.id.inputPassword), view.findViewById(R.id.inputPromo),
            view.findViewById(R.id.languagePicker), view.findViewById(R.id.alreadyRegisteredTitle),
            view.findViewById(R.id.agreementText), view.findViewById(R.id.errorText),
            view.findViewById(R.id.registerButton), view.findViewById(R.id.socialLoginBox),
        )
    }
}
