// Stand-in for Firebase Remote Config (an outside service that cannot be had here): the values
// it would fetch are read from a local config that a test or a try sets.
package remoteconfig

import java.io.File
import java.util.Properties
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import updateinfo.UpdateInfo

class RemoteConfig {
    var activated = false
        private set

    fun activate() { activated = true }

    /**
     * The announced update: (true, the update) when the local config names one, else (false, null).
     * Keys: update_version_code, update_title, update_description, update_apk_url.
     */
    fun updateStatusFlow(): Flow<Pair<Boolean?, UpdateInfo?>?> {
        val values = localConfig()
        val version = values["update_version_code"]?.toIntOrNull() ?: return flowOf(Pair(false, null))
        return flowOf(Pair(true, UpdateInfo(
            values["update_title"] ?: "",
            values["update_description"] ?: "",
            version,
            values["update_apk_url"] ?: "",
        )))
    }

    companion object {
        /** The local config; a test sets it, a try gives a properties file with -Dremoteconfig=<file>. */
        @JvmStatic
        var values: Map<String, String>? = null

        fun localConfig(): Map<String, String> = values ?: System.getProperty("remoteconfig")?.let { path ->
            val file = Properties().apply { File(path).reader().use { load(it) } }
            file.stringPropertyNames().associateWith { file.getProperty(it) }
        } ?: emptyMap()
    }
}
