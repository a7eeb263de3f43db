/*
 * Works like the flag listener but, when the animation ends, also sets the picker's list container
 * to GONE before clearing the animating flag, so the hidden list takes no layout space.
 */
package app.ui

import android.view.View
import android.view.animation.Animation
import com.evlemex.customViews.LanguagePickerFlexView

class HidingAnimationListener(
    val pickerView: LanguagePickerFlexView
) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        LanguagePickerFlexView.listContainerOf(pickerView).visibility = View.GONE
        pickerView.animating = false
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {
        pickerView.animating = true
    }
}
