// Stand-in for Firebase Analytics (an outside service that cannot be had here): keeps the
// logged events, the user id and user properties in memory so they can be read back, and hands out
// its app instance id and session id through Tasks, as the real SDK does.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAnalytics private constructor() {
    data class Event(val name: String, val params: Bundle)

    /**
     * Only in this stub; the real class does not let callers read back logged events or user
     * properties.
     */
    val events = mutableListOf<Event>()
    val userProperties = mutableMapOf<String, String?>()
    var userId: String? = null
        private set
    private val instanceId: String = UUID.randomUUID().toString().replace("-", "")
    /**
     * Fixed for the whole process, unlike the real session id, which changes when a new session
     * starts.
     */
    private val session: Long = System.currentTimeMillis() / 1000

    val appInstanceId: Task<String> get() = Tasks.forResult(instanceId)
    val sessionId: Task<Long> get() = Tasks.forResult(session)

    @Synchronized
    fun logEvent(name: String, params: Bundle?) {
        events.add(Event(name, Bundle(params ?: Bundle())))
    }

    fun setUserId(id: String?) { userId = id }

    fun setUserProperty(name: String, value: String?) { userProperties[name] = value }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
