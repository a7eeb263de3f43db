package app.update.dialog

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import updatestate.UpdateState

class GetApkCoroutine(
    private val state: AppUpdateViewModel
) {
    /**
     * Does nothing if no update state is set. A URL already known for the version skips the
     * download.
     */
    suspend fun run() {
        val updateState = state.stateFlow.value ?: return

        val apkUri = state.repository
            .getApkUri(updateState.versionCode)

        if (apkUri != null) {
            state.viewModelScope.launch {
                UrlStateUpdater(state, apkUri).run()
            }
        } else {
            val progressState = DownloadProgressState(state, updateState)
            state.repository.downloadApk(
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
    class DownloadProgressState(val viewModel: AppUpdateViewModel, val step: UpdateState) {
        var progress: Double? = null
    }
}
