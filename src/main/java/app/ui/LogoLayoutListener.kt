/*
 * Reads the container's width on the first layout pass in which it is measured, then stops
 * listening. The logo view keeps that width as its offset and slides by it.
 */
package app.ui

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.evlemex.customViews.RecaptchaLogoView

/**
 * Once the title beside the reCAPTCHA logo is laid out, keeps its width as the slide distance and
 * slides it out of sight, leaving the logo; a tap on the logo slides it back.
 */
class LogoLayoutListener(
    private val container: LinearLayout,
    private val view: RecaptchaLogoView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // A zero width means the container is not measured yet. The listener stays registered and
        // tries again on the next pass.
        if (container.width == 0) return
        container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        view.lastOffset = container.width
        view.slide(view.lastOffset, false)
    }
}
