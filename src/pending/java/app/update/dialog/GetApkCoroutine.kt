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

        val apkUri = state.urlRepository.source
            .fetchUrl(updateState.versionCode)

        if (apkUri != null) {
            state.viewModelScope.launch {
                UrlStateUpdater(state, apkUri).run()
            }
        } else {
            val progressState = DownloadProgressState(state, updateState)
            state.apkDownloader.source.downloadApk(
                url = updateState.downloadUrl,
                versionCode = updateState.versionCode,
                state = progressState
            )
        }
    }

    class DownloadProgressState(private val target: AppUpdateViewModel, private val updateState: UpdateState) {
        private var mProgress: Double? = null

        /**
         * Stored and emitted as a percentage, e.g. 0.42 becomes 42.0. Only a changed value is
         * emitted.
         */
        var progress: Double?
            get() = mProgress
            set(value) {
                val bigProgress = value?.times(100)

                if (bigProgress != mProgress) {
                    mProgress = bigProgress
                    target.mutableProgressFlow.value = value?.times(100)
                }
            }


    }
}
