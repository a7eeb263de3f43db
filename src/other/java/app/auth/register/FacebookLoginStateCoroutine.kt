/*
 * Passes two-factor navigation data from the use case on to twoFactorEvents.
 */
package app.auth.register

import app.auth.twofactor.TwoFactorNavigationData

internal suspend fun AuthRegisterViewModel.facebookLoginStateCoroutine(it: TwoFactorNavigationData) {
    twoFactorEvents.send(it)
}
