/*
 * Replaces the stateFlow value with an ErrorState.Message, then emits on successEvents.
 */
package app.auth.register

import app.auth.exception.ErrorState
import kotlinx.coroutines.flow.update

internal suspend fun AuthRegisterViewModel.socialAuthFailCoroutine(errorMessage: String) {
    stateFlow.update { ErrorState.Message(errorMessage) }
    successEvents.send(Unit)
}
