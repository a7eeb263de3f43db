/*
 * Wraps a button and a progress spinner, both from one layout, in a single view, and takes the
 * title and background from XML attributes. Clicks and the enabled state are passed on to the
 * inner button. setLoading swaps the title for the spinner and back, keeping the title in
 * savedText between the two calls.
 */
package com.evlemex.customViews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evlemex.R

class LoadingButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private val button: AppCompatButton
    private val progressBar: ProgressBar

    /**
     * The title to restore after loading. It stays empty until buttonTitle is set or
     * setLoading(true) first saves the text.
     */
    private var savedText = ""

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.loading_button, this)

        button = view.findViewById(R.id.appButton)
        progressBar = view.findViewById(R.id.buttonProgress)

        if (attrs != null && attrs.attributeCount > 0) {
            // 0 means the attribute is absent, and then the button keeps the text from its layout.
            val titleId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res-auto", "buttonTitle", 0
            )
            if (titleId != 0) {
                val title = context.getString(titleId)
                button.text = title
                savedText = title
            }
            val styleId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res-auto", "buttonBackground", 0
            )
            // If the drawable cannot be resolved to a non-null value, the layout's background
            // stays.
            if (styleId != 0) ContextCompat.getDrawable(context, styleId)
                ?.let { button.background = it }
        }
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        // The listener goes to the inner button, not to this container, so taps on the button
        // reach it.
        button.setOnClickListener(onClickListener)
    }

    /** Enabling the view enables its button, which takes the clicks. */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        button.isEnabled = enabled
    }

    fun setButtonBackground(background: Drawable?) {
        // null is ignored, and the current background stays.
        background?.also { button.background = it }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it against this view's context.
     */
    fun setButtonTextColor(resId: Int) {
        button.setTextColor(ContextCompat.getColor(context, resId))
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            // The title is saved only while the spinner is hidden, so a second true call keeps it.
            if (progressBar.visibility != View.VISIBLE) savedText = button.text.toString()
            button.text = ""
            progressBar.visibility = View.VISIBLE
        } else {
            // Restores savedText even without an earlier true call, so the title can become empty
            // if none was ever saved.
            button.text = savedText
            progressBar.visibility = View.GONE
        }
        // The button takes no clicks or focus while the spinner shows; after it, a disabled view
        // keeps its button disabled.
        button.isClickable = !isLoading
        button.isFocusable = !isLoading
        button.isEnabled = !isLoading && isEnabled
    }

}
