/*
 * Drives a registration through the view model: registerNewUserCoroutine passes the current email,
 * password and promo values to the register use case with two callbacks, and
 * registerStartedCoroutine sends true on registerEvents. registerResponseCoroutine first sends on
 * responseEvents for any reply; a session reply that saves then sends null on registerEvents,
 * while one that fails to save sets errorState, as does a failure response.
 */
package app.auth.register

import api.ApiResponse
import app.auth.login.CallbackDispatcher
import converter.sessionErrorState
import failure.FailureResponse
import kotlinx.coroutines.flow.update
import localization.LocalizationState
import mapper.failureErrorState
import session.SessionResponse

internal suspend fun registerNewUserCoroutine(this_registerNewUser: RegisterViewModel, promoCode: String?) {
    this_registerNewUser.registerUseCase.register(
        login = this_registerNewUser.email.value,
        password = this_registerNewUser.password.value,
        promo = this_registerNewUser.promo.value,
        currentLanguage = LocalizationState.currentLanguage(),
        promoCode = promoCode ?: "",
        callback = CallbackDispatcher(this_registerNewUser, 2),
        responseCallback = RegisterCallback(this_registerNewUser, 1)
    )
}

internal suspend fun registerStartedCoroutine(this_registerNewUser: RegisterViewModel) {
    this_registerNewUser.registerEvents.send(true)
}

internal suspend fun registerResponseCoroutine(this_registerNewUser: RegisterViewModel, response: ApiResponse) {
    this_registerNewUser.responseEvents.send(Unit)
    if (response is SessionResponse) {
        if (!this_registerNewUser.sessionUseCase.save(response)) {
            this_registerNewUser.errorState.update { sessionErrorState(response, false) }
        } else {
            this_registerNewUser.registerEvents.send(null)
        }
    } else if (response is FailureResponse) {
        this_registerNewUser.errorState.update { failureErrorState(response) }
    }
}
