/*
 * Switches the password input between masked and plain text and swaps the visibility icon to
 * match; a false flag means masked.
 */
package app.auth.register

import android.graphics.Typeface
import android.text.InputType
import androidx.core.content.ContextCompat
import com.evlemex.App
import databinding.RegisterBinding

internal suspend fun passwordVisibilityCoroutine(this_renderPasswordVisibility: Boolean, binding: RegisterBinding) {
    binding.inputPassword.apply {
        if (!this_renderPasswordVisibility) {
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or
                    InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            // The password variation makes the input use a monospace typeface, so the default is
            // set back here.
            typeface = Typeface.DEFAULT
        } else {
            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or
                    InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }
    }

    binding.passwordVisibilityIcon.setImageDrawable(
        ContextCompat.getDrawable(
            App.context(),
            // drawable resource ids for the hidden and the shown password
            if (!this_renderPasswordVisibility) {
                2131165395
            } else {
                2131165397
            }
        )
    )
    // Moves the cursor after the last character, so toggling leaves it at the end of the text.
    binding.inputPassword.setSelection(binding.inputPassword.length())
}
