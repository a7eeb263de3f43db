/*
 * Inflates a social-login box, hides its standard-login section and sets its title from the
 * titleText attribute when that is given. Taps on the Google button are forwarded to the
 * controller set through setOnClickListener; with no controller set, they do nothing.
 */
package com.evlemex.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evlemex.R
import sociallogin.SocialLoginController

class SocialLoginBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private var clickListener: SocialLoginController? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.social_login_box, this)

        if (attrs != null && attrs.attributeCount > 0) {
            val titleId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res-auto", "titleText", 0
            )
            // 0 means the attribute is absent, and then the layout's title stays.
            if (titleId != 0) root.findViewById<TextView>(R.id.titleText)
                .apply {
                    text = context.getString(titleId)
                }
        }

        root.findViewById<View>(R.id.stdLoginMode).visibility = View.GONE

        root.findViewById<View>(R.id.googleModeButton).setOnClickListener {
            clickListener?.onSocialLoginGoogleClicked()
        }
    }

    /**
     * An overload taking a SocialLoginController. It feeds only the Google button, and the
     * inherited setOnClickListener for the box itself is left as it is.
     */
    fun setOnClickListener(onClickListener: SocialLoginController?) {
        clickListener = onClickListener
    }
}
