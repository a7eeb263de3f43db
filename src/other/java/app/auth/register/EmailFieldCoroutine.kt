/*
 * Applies the given field state to the email input of the registration binding.
 */
package app.auth.register

import databinding.RegisterBinding
import field.FieldState
import field.bindFieldState

internal suspend fun emailFieldCoroutine(this_renderState: FieldState, binding: RegisterBinding) {
    binding.inputEmail.bindFieldState(state = this_renderState)
}
