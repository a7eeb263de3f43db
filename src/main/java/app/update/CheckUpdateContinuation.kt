/*
 * Suspends until remote config's update status flow emits, then takes only that first value.
 */
package app.update

import kotlinx.coroutines.flow.first
import updateinfo.UpdateInfo

class CheckUpdateContinuation(private val repository: AppUpdateRepository) {
    suspend fun execute(): Pair<Boolean?, UpdateInfo?>? {
        return repository.remoteConfig.updateStatusFlow().first()
    }
}
