/*
 * Applies the given field state to the password input of the registration binding.
 */
package app.auth.register

import databinding.RegisterBinding
import field.FieldState
import field.bindFieldState

internal suspend fun passwordFieldCoroutine(this_renderState: FieldState, binding: RegisterBinding) {
    binding.inputPassword.bindFieldState(state = this_renderState)
}
