/*
 * Navigates from the registration screen to login, carrying the two-factor data over into a login
 * request.
 */
package app.auth.register

import app.auth.twofactor.TwoFactorNavigationData
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment
import common.findNavigator

internal suspend fun navigateOnSubmitCoroutine(data: TwoFactorNavigationData, this_navigateOnSubmit: AuthRegisterFragment) {
    // Does nothing when no navigator is found; all five fields are copied unchanged.
    findNavigator(2131296386, this_navigateOnSubmit)?.navigate(
        LoginRequest(
            login = data.login,
            rememberMe = data.rememberMe,
            password = data.password,
            googleTwoFactorToken = data.googleTwoFactorToken,
            socialLoginProvider = data.socialLoginProvider
        )
    )
}
