/*
 * Clickable text span that carries its own label text and an optional action. A tap runs the
 * action when one is set, and drawing always underlines the text.
 */
package spans

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A clickable, underlined piece of text that runs [action] when tapped. */
class LinkSpan(val text: String?, val action: (() -> Unit)? = null) : ClickableSpan() {
    constructor(action: () -> Unit) : this(null, action)

    override fun onClick(widget: View) {
        action?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}
