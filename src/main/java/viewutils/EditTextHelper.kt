/*
 * Adds a password length cap to a field, on top of its existing filters, that applies only while
 * the field has focus.
 */
package viewutils

import android.text.InputFilter
import android.widget.EditText
import app.utils.Validators

object EditTextHelper {
    /** While the field has focus, typing stops at the longest password allowed. */
    @JvmStatic
    fun setMaxLengthBasedOnFocus(editText: EditText) {
        val limit = InputFilter.LengthFilter(Validators.MAX_PASSWORD_LENGTH)
        // Appending keeps the existing filters. Returning null accepts the input as it is, so
        // edits made while the field is unfocused, setText included, are not cut.
        editText.filters = editText.filters + InputFilter { source, start, end, dest, dstart, dend ->
            if (editText.hasFocus()) limit.filter(source, start, end, dest, dstart, dend) else null
        }
    }
}
