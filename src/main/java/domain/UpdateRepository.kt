package domain

/** The in-app update's data: downloaded APKs, the announced update, the postponement. */
interface UpdateRepository {
    suspend fun clearDownloadedApks(): Boolean
}
