/*
 * Inflates a row with privacy, logo and terms views, attaches a global-layout listener to its
 * title container and a click listener to each of the three views, and passes this view to each
 * listener. slide moves the whole view sideways through translationX, either at once or over 300
 * ms. animating is set when an animated slide starts and cleared by the end listener, and while it
 * is true further animated calls return at once.
 */
package com.evlemex.customViews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.auth.ui.AuthButtonClickListener
import app.auth.ui.SecondaryClickListener
import app.auth.ui2.AuthViewClickListener
import app.ui.LogoLayoutListener
import com.evlemex.R

class RecaptchaLogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) :
    LinearLayout(
        context, attrs
    ) {

    @JvmField
    var animating = false
    @JvmField
    var lastOffset = 0

    init {
        // Keeps the children in left-to-right order even under right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        val root = LayoutInflater.from(context).inflate(R.layout.recaptcha_logo, this)

        val container = root.findViewById<LinearLayout>(
            R.id.titleContainer
        )
        container.viewTreeObserver.addOnGlobalLayoutListener(
            LogoLayoutListener(container, this)
        )

        findViewById<View>(R.id.privacy).setOnClickListener(SecondaryClickListener(this, 3))
        findViewById<View>(R.id.logo).setOnClickListener(AuthViewClickListener(this, 5))
        findViewById<View>(R.id.terms).setOnClickListener(AuthButtonClickListener(this, 5))
    }


    fun slide(offset: Int, isAnimated: Boolean) {
        if (isAnimated) {
            if (animating) return
            animating = true
            // A positive offset always animates from 0, for example 0 to 120 even if the view is
            // at 50. Otherwise the single-value form starts from the current translationX, for
            // example from 50 to -80.
            val animator = if (offset > ZERO) {
                ObjectAnimator.ofFloat(
                    this@RecaptchaLogoView, "translationX", ZERO.toFloat(), offset.toFloat()
                )
            } else {
                ObjectAnimator.ofFloat(
                    this@RecaptchaLogoView, "translationX", offset.toFloat()
                )
            }
            animator.duration = 300
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    animating = false
                }
            })
            animator.start()
        } else {
            // Applied at once, even while animating is true.
            translationX = offset.toFloat()
        }
    }

    companion object {
        private const val ZERO = 0
    }
}
