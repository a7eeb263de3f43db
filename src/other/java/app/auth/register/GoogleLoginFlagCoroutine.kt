/*
 * Sends true on loginFlagEvents when the register-state callback fires.
 */
package app.auth.register

internal suspend fun AuthRegisterViewModel.googleLoginFlagCoroutine() {
    loginFlagEvents.send(true)
}
