/*
 * Forwards one update error to the view model's error handler.
 */
package app.update.dialog

import errors.UpdateError

class ErrorReporter(
    private val viewModel: AppUpdateViewModel,
    private val error: UpdateError
) {
    suspend fun run() {
        viewModel.errorHandler.report(error)
    }
}
