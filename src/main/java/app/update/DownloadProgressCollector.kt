/*
 * Turns each download state into view model updates for the update dialog. Ready and Failed clear
 * the progress state and launch, in the view model's scope, a URL update or an error report.
 * Progress builds a size label. The total size is cached on the shared DownloadProgressState, so
 * it is parsed from the description only on the first progress event.
 */
package app.update

import app.update.dialog.ErrorReporter
import app.update.dialog.GetApkCoroutine
import app.update.dialog.UrlStateUpdater
import androidx.lifecycle.viewModelScope
import download.DownloadError
import download.DownloadState
import errors.UpdateError
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DownloadProgressCollector<T>(
    private val download: GetApkCoroutine.DownloadProgressState,
    private val repository: AppUpdateRepository
) : FlowCollector<DownloadState> {

    override suspend fun emit(value: DownloadState) {
        when (value) {
            is DownloadState.Ready -> {
                val urlString = value.uri.toString()
                download.viewModel.progressState.value = null
                download.viewModel.viewModelScope.launch {
                    UrlStateUpdater(download.viewModel, urlString).run()
                }
            }
            is DownloadState.Failed -> {
                // A one-to-one mapping; the when has no else, so a new DownloadError value must be
                // added here for it to compile.
                val error = when (value.error) {
                    DownloadError.NETWORK -> UpdateError.NETWORK
                    DownloadError.HTTP -> UpdateError.HTTP
                    DownloadError.FILESYSTEM -> UpdateError.FILESYSTEM
                    DownloadError.NO_SPACE -> UpdateError.NO_SPACE
                    DownloadError.CANCELLED -> UpdateError.CANCELLED
                    DownloadError.UNKNOWN -> UpdateError.UNKNOWN
                    DownloadError.ALREADY_DOWNLOADING -> UpdateError.ALREADY_DOWNLOADING
                }
                download.viewModel.progressState.value = null
                download.viewModel.viewModelScope.launch {
                    ErrorReporter(download.viewModel, error).run()
                }
            }
            is DownloadState.Progress -> {
                val percent = value.percent
                // Total size is parsed once from the update's description (for example "12.5 MB");
                // 0.0 when no number is found
                if (download.totalSizeMb == null) {
                    // A sign and a missing leading digit are accepted, so "-2" or ".5" also match.
                    val match = Regex("[-+]?\\d*\\.?\\d+")
                        .find(download.update.description)
                    // The first number in the description becomes the total MB, e.g. "12.5 MB" gives
                    // 12.5.
                    download.totalSizeMb = match?.value?.toDoubleOrNull() ?: 0.0
                }
                // A total of 0.0 gives a percent-only label such as "40 %"; any other total falls
                // through to the MB label.
                val label = download.totalSizeMb?.let {
                    if (it == 0.0) "$percent %" else null
                } ?: run {
                    // Rounded to one decimal with Math.rint, which rounds halves to even: 12.5 MB
                    // at 33 % is 4.125, times 10 is 41.25, rounded to 41, giving "4.1 MB / 12.5
                    // MB".
                    val downloadedMb = download.totalSizeMb?.let {
                        (it * percent / 100.0 * 10.0).let { r -> Math.rint(r) / 10.0 }
                    } ?: 0.0
                    val totalMb = download.totalSizeMb ?: 0.0
                    "$downloadedMb MB / $totalMb MB"
                }
                download.viewModel.progressState.value = Pair(label, percent)
            }
        }
    }
}
