/*
 * Inflates the update dialog layout and holds its panels, texts, progress bar and buttons. Every
 * field is a @JvmField, so Java code reads them as plain fields rather than through getters.
 * progressLayout and resultLayout are assigned once from the constructor, so code can switch
 * panels under either pair of names.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evlemex.R

/**
 * The views of layout update_dialog. The download panel is also the progress layout, and the
 * update panel is also the result layout shown again after a failed download.
 */
class UpdateDialogBinding(
    @JvmField val root: View,
    @JvmField val updatePanel: LinearLayout,
    @JvmField val downloadPanel: LinearLayout,
    @JvmField val permissionPanel: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val progressText: TextView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val dismissButton: Button,
    @JvmField val updateButton: Button,
    @JvmField val installButton: Button,
    @JvmField val urlInstallButton: Button,
    @JvmField val settingsButton: Button,
) {
    /**
     * The same view object as downloadPanel: showing or hiding one shows or hides the other.
     */
    @JvmField val progressLayout: LinearLayout = downloadPanel
    /**
     * The same view object as updatePanel.
     */
    @JvmField val resultLayout: LinearLayout = updatePanel

    companion object {
        /**
         * Lets Java callers write UpdateDialogBinding.inflate directly.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): UpdateDialogBinding {
            // When attach is true, the inflated layout is added to parent and parent is returned
            // instead of the layout root. Root then holds parent, while the lookups below still
            // find the children inside it.
            val view = inflater.inflate(R.layout.update_dialog, parent, attach)
            return UpdateDialogBinding(
                view,
                view.findViewById(R.id.updatePanel),
                view.findViewById(R.id.downloadPanel),
                view.findViewById(R.id.permissionPanel),
                view.findViewById(R.id.titleText),
                view.findViewById(R.id.progressText),
                view.findViewById(R.id.progressBar),
                view.findViewById(R.id.dismissButton),
                view.findViewById(R.id.updateButton),
                view.findViewById(R.id.installButton),
                view.findViewById(R.id.urlInstallButton),
                view.findViewById(R.id.settingsButton),
            )
        }
    }
}
