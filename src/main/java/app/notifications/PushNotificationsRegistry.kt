/*
 * handleLoginCompleted only passes the context to SettingsStore.cancelLoginReminder; the object
 * holds no state of its own.
 */
package app.notifications

import android.content.Context
import settings.SettingsStore

/** Local notifications that depend on the user's log-in. */
object PushNotificationsRegistry {
    /** Once the user has reached the cabinet, the log-in reminder is no longer needed. */
    @JvmStatic
    fun handleLoginCompleted(context: Context) {
        SettingsStore.cancelLoginReminder(context)
    }
}
