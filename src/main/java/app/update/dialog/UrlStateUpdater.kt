/*
 * Publishes an APK url to the view model, whose observer installs it.
 */
package app.update.dialog

class UrlStateUpdater(
    private val target: AppUpdateViewModel,
    private val url: String
) {
    fun run() {
        target.mutableUrl.value = url
    }
}
