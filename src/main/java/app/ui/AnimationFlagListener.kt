/*
 * Keeps the picker view's animating flag true from the moment an animation starts until it ends,
 * so the picker can tell one is running.
 */
package app.ui

import android.view.animation.Animation
import com.evlemex.customViews.LanguagePickerFlexView

class AnimationFlagListener(
    val pickerView: LanguagePickerFlexView
) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        pickerView.animating = false
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {
        pickerView.animating = true
    }
}
