/*
 * Draws its text underlined by adding the underline flag to the paint once, at construction.
 */
package com.evlemex.widget_underline_text

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose text is underlined. */
class UnderlinedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        // The flag is ORed in, so the paint flags already set are kept.
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
