package app.apks

import domain.UpdateRepository

/** Deletes update APKs left from earlier versions; MainViewModel runs it at start. */
class ClearDownloadedApksUseCase(val repository: UpdateRepository)
