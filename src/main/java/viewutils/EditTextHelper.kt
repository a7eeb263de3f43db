package viewutils

import android.text.InputFilter
import android.widget.EditText

object EditTextHelper {
    const val MAX_PASSWORD_LENGTH = 24

    /** While the field has focus, typing stops at the longest password allowed. */
    @JvmStatic
    fun setMaxLengthBasedOnFocus(editText: EditText) {
        val limit = InputFilter.LengthFilter(MAX_PASSWORD_LENGTH)
        editText.filters = editText.filters + InputFilter { source, start, end, dest, dstart, dend ->
            if (editText.hasFocus()) limit.filter(source, start, end, dest, dstart, dend) else null
        }
    }
}
