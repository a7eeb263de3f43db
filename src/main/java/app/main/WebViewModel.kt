/*
 * Holds the WebView screen's background work: a one-time update check at creation and file
 * downloads, each running on the IO dispatcher in viewModelScope. Results reach the screen through
 * two channels exposed as flows. receiveAsFlow gives each value to a single collector.
 */
package app.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.download.DownloadFileUseCase
import updateinfo.UpdateInfo as AppUpdateInfo
import app.tracking.SendAnalyticsUseCase
import app.update.GetAppUpdateInfoUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class WebViewModel(
    sendAnalyticsUseCase: SendAnalyticsUseCase,
    val downloadFileUseCase: DownloadFileUseCase,
    val getAppUpdateInfoUseCase: GetAppUpdateInfoUseCase
) : ViewModel() {
    /**
     * A channel created without a capacity is a rendezvous channel, so a send suspends until the
     * screen collects the value.
     */
    val eventChannel = Channel<Any>()
    val eventFlow = eventChannel.receiveAsFlow()

    val updateChannel = Channel<AppUpdateInfo>()
    val updateFlow = updateChannel.receiveAsFlow()

    init {
        // Publishes available update info after a short delay
        viewModelScope.launch(Dispatchers.IO) {
            // A null result publishes nothing. An available update is sent 4000 ms after the check
            // completes.
            getAppUpdateInfoUseCase.repository.checkForUpdate()?.let {
                delay(4000)
                updateChannel.send(it)
            }
        }
    }

    /** Downloads a file the page offers; a finished download's content URI goes to [eventFlow]. */
    fun downloadFile(url: String, userAgent: String, fileName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The ViewModel itself is passed in so the download can send its result through
            // eventChannel.
            DownloadFileCoroutine(this@WebViewModel, url, userAgent, fileName).download()
        }
    }
}
