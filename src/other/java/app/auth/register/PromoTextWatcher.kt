/*
 * Copies each edit of the promo input into the view model; unlike the other watchers it resets no
 * field state.
 */
package app.auth.register

import android.text.Editable
import android.text.TextWatcher
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment
import kotlinx.coroutines.flow.update

internal class PromoTextWatcher(
    private val this_setupTextWatchers: AuthRegisterFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val viewModel = this_setupTextWatchers.viewModel
        val promo = s.toString()
        // Written on every edit; MutableStateFlow emits nothing when the new value equals the
        // current one.
        viewModel.promo.update { promo }
    }
}
