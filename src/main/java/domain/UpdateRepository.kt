package domain

import updateinfo.UpdateInfo

/** The in-app update's data: downloaded APKs, the announced update, the postponement. */
interface UpdateRepository {
    suspend fun clearDownloadedApks(): Boolean

    /** The announced update above the app's version, or null. */
    suspend fun checkForUpdate(): UpdateInfo?
}
