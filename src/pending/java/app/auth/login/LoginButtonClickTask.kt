package app.auth.login

import com.evlemex.feature_auth.presentation.login.AuthLoginFragment
import integrity.IntegrityCallback

internal class LoginButtonClickTask(private val fragment: AuthLoginFragment) {

    suspend fun execute() {
        fragment.googlePlayIntegrityApi.requestIntegrity(IntegrityErrorCallback(fragment))
    }

    private class IntegrityErrorCallback(
        private val fragment: AuthLoginFragment
    ) : IntegrityCallback {
        /**
         * An integrity failure clears the error to null instead of showing the exception message.
         */
        override fun onFailure(e: Exception?) {
            e?.message
            fragment.viewModel.setError(null)
        }
    }
}
