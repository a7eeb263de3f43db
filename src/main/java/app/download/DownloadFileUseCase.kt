package app.download

/** Downloads a file the cabinet page offers; WebViewModel runs it. */
class DownloadFileUseCase(val repository: FileDownloadRepository)
