/*
 * Collects the repository's download flow for a URL, user agent and file name. The data of each
 * successful result is sent to the view model's event channel, and every other emitted value is
 * ignored.
 */
package app.main

import download.DownloadResult
import kotlinx.coroutines.flow.FlowCollector

class DownloadFileCoroutine(val viewModel: WebViewModel, val url: String, val userAgent: String, val fileName: String) {

    suspend fun download() {
        viewModel.downloadFileUseCase.repository.downloadFile(url, userAgent, fileName)
            .collect(DownloadFileCollector(viewModel))
    }

    class DownloadFileCollector<T>(
        private val viewModel: WebViewModel
    ): FlowCollector<T> {
        override suspend fun emit(value: T) {
            when (value) {
                is DownloadResult.Success -> {
                    val file = value.data
                    viewModel.eventChannel.send(file)
                }
            }
        }
    }
}
