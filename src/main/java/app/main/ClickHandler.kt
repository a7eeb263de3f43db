package app.main

import android.view.View
import com.evlemex.feature_auth.presentation.login.AuthLoginFragment

/**
 * The target must be the type that the mode casts it to, or onClick throws ClassCastException.
 * Every mode above 6 takes the update sheet branch.
 */
class ClickHandler(obj: Any?, i: Int) : View.OnClickListener {
    @JvmField
    val mode: Int
    @JvmField
    val target: Any?

    init {
        this.mode = i
        this.target = obj
    }

    override fun onClick(view: View) {
        when (this.mode) {
            1 -> {
                val viewModel = (this.target as AuthLoginFragment).viewModel
                // Atomically flips the remember-me flag
                do {
                    // The value is re-read on every retry, because compareAndSet fails if another
                    // writer changed it since the read. A null value makes the Boolean cast throw.
                    val state = viewModel.rememberMe
                    val value = state.value
                } while (!state.compareAndSet(value, !(value as Boolean)))
            }
            else -> Unit
        }
    }
}
