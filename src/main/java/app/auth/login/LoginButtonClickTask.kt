/*
 * Runs the login button's work: a background coroutine first awaits the Play Integrity token
 * request, then submits the view model's form.
 */
package app.auth.login

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment
import integrity.IntegrityCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LoginButtonClickTask(private val fragment: AuthLoginFragment) {

    suspend fun execute() {
        fragment.googlePlayIntegrityApi.requestIntegrityToken(IntegrityErrorCallback(fragment))
    }

    /** Runs the integrity step in the background, then submits the form. */
    fun launch() {
        val viewModel = fragment.viewModel
        CoroutineScope(Dispatchers.Default).launch {
            // Submit runs only after execute returns, so the form is sent once the integrity
            // request has finished.
            execute()
            viewModel.submit()
        }
    }

    private class IntegrityErrorCallback(
        private val fragment: AuthLoginFragment
    ) : IntegrityCallback {
        /**
         * On an integrity failure, this callback sets the view model's error to null and does
         * nothing else.
         */
        override fun onFailure(e: Exception?) {
            fragment.viewModel.setError(null)
        }
    }
}
