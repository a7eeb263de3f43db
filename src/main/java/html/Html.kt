package html

import android.text.Spannable
import android.text.SpannableString
import androidx.core.text.HtmlCompat

/** The styled, editable text of an HTML string resource. */
fun parseHtml(source: String): Spannable = SpannableString(HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY))
