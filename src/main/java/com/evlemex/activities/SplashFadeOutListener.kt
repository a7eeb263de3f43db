/*
 * Animator listener that removes the splash screen view once the animation it is attached to ends.
 * Its start, cancel and repeat callbacks do nothing.
 */
package com.evlemex.activities

import androidx.core.splashscreen.SplashScreenViewProvider

import android.animation.Animator

class SplashFadeOutListener(val holder: SplashScreenViewProvider) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        holder.remove()
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
