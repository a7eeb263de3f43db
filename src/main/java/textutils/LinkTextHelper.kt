/*
 * Builds a text whose last part is clickable from a LinkSpan and puts it into a TextView. The
 * extension function is a shorthand for the same call.
 */
package textutils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import spans.LinkSpan

object LinkTextHelper {
    /** Shows [text], [separator] and the span's text, the last one clickable. */
    @JvmStatic
    fun setLinkedText(textView: TextView, text: String, separator: String, span: LinkSpan) {
        val builder = SpannableStringBuilder(text).append(separator)
        // start is taken after the separator, so the span covers only the link text; for example,
        // "Agree" plus " " gives start 6.
        val start = builder.length
        // A null span text appends nothing.
        builder.append(span.text ?: "")
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = builder
        // LinkMovementMethod makes the TextView pass taps to ClickableSpan.onClick; without it the
        // link only looks like one.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}

fun TextView.setTextWithLink(text: String, separator: String, span: LinkSpan) =
    LinkTextHelper.setLinkedText(this, text, separator, span)
