/*
 * Hides the soft keyboard for an activity, with an Activity extension as a shorthand, and sets the
 * promo code field's input filters.
 */
package viewutils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {
    /** Hides the soft keyboard of the activity's focused window. */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        // Falls back to the window's decor view when nothing has focus; without either there is no
        // window token, so the method returns.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Flags 0 hides the keyboard even when it was shown explicitly.
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun Activity.hideKeyboard() = KeyboardHelper.hideKeyboard(this)


/** The promo code field takes letters and digits only, in capitals, up to 32 of them. */
fun android.widget.EditText.applyInputFilter() {
    // Assigning filters replaces any the field had. The last filter returns null to accept a chunk
    // made only of letters and digits, and otherwise keeps just those characters, so "ab-1"
    // becomes "ab1".
    filters = arrayOf(android.text.InputFilter.AllCaps(), android.text.InputFilter.LengthFilter(32),
        android.text.InputFilter { source, start, end, _, _, _ ->
            source.subSequence(start, end).filter { it.isLetterOrDigit() }.takeIf { it.length != end - start }
        })
}
