/*
 * Builds the alert dialog shown when a page download has completed.
 */
package dialogs

import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import com.evlemex.R

/**
 * The dialog is returned unshown, so the caller must call show. The close button has a null
 * listener, so it only dismisses the dialog.
 */
object DialogFactory {
    /** The dialog shown when a page download has finished; its button runs [open]. */
    @JvmStatic
    fun create(activity: Activity, open: Runnable): Dialog? =
        AlertDialog.Builder(activity)
            .setTitle(R.string.download_complete_title)
            .setMessage(R.string.download_complete_message)
            .setPositiveButton(R.string.download_open) { _, _ -> open.run() }
            .setNegativeButton(R.string.download_close, null)
            .create()
}
