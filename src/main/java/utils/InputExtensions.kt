/*
 * Masks an EditText's characters using the platform's password transformation.
 */
package utils

import android.text.method.PasswordTransformationMethod
import android.widget.EditText

/** Masks what is typed into the field. */
fun EditText.hideInput() {
    transformationMethod = PasswordTransformationMethod.getInstance()
}
