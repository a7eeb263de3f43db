package app.update.dialog

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import updatestate.UpdateState

class GetApkCoroutine(
    private val viewModel: AppUpdateViewModel
) {
    /**
     * Does nothing if no update state is set. A URL already known for the version skips the
     * download.
     */
    suspend fun run() {
        val updateState = viewModel.stateFlow.value ?: return

        val apkUri = viewModel.repository
            .getApkUri(updateState.versionCode)

        if (apkUri != null) {
            viewModel.viewModelScope.launch {
                UrlStateUpdater(viewModel, apkUri).run()
            }
        } else {
            val progressState = DownloadProgressState(viewModel, updateState)
            viewModel.repository.downloadApk(
                url = updateState.downloadUrl,
                version = updateState.versionCode,
                progress = progressState
            )
        }
    }

    /**
     * What DownloadProgressCollector needs while the APK downloads: the view model it reports to,
     * the update being downloaded, and the download's total size in MB once known (0.0 when the
     * update does not state it).
     */
    class DownloadProgressState(val viewModel: AppUpdateViewModel, val update: UpdateState) {
        var totalSizeMb: Double? = null
    }
}
