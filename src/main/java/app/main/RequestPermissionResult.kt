/*
 * Both the answer and kind are ignored, so granting or denying changes nothing here.
 */
package app.main

import androidx.activity.result.ActivityResultCallback

/** Kind 0: the notification permission's answer, which needs no action. */
class RequestPermissionResult(val kind: Int) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) = Unit
}
