/*
 * Schedules, cancels and posts a one-off local reminder to log in. scheduleLoginReminder sets a
 * wake-up alarm aimed at LoginReminderReceiver. cancelLoginReminder removes both that alarm and
 * any notification already posted. Both build their PendingIntent through reminderIntent, so they
 * refer to the same alarm. When the alarm fires, the receiver checks for a stored account, and
 * only when there is none does it create the channel and post the notification.
 */
package settings

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evlemex.App
import com.evlemex.R
import com.evlemex.activities.MainActivity

/** The local notification that reminds a user who has not logged in yet to do so. */
object SettingsStore {
    const val CHANNEL_ID = "login_reminder"
    const val NOTIFICATION_ID = 4101
    /**
     * Evaluates to 86,400,000 ms, one day; the L on the last factor makes the result a Long.
     */
    const val DELAY_MILLIS = 24 * 60 * 60 * 1000L
    const val NOW_DELAY_MILLIS = 60 * 1000L

    /** Schedules the reminder a day from now, or in a minute when [now] is set. */
    @JvmStatic
    fun scheduleLoginReminder(context: Context, now: Boolean) {
        // Without an AlarmManager service nothing is scheduled and no error is raised.
        val alarms = context.getSystemService(AlarmManager::class.java) ?: return
        val at = System.currentTimeMillis() + if (now) NOW_DELAY_MILLIS else DELAY_MILLIS
        // RTC_WAKEUP counts in wall-clock time and may wake the device; setting an alarm again
        // with an equal PendingIntent replaces the earlier one instead of adding a second.
        alarms.set(AlarmManager.RTC_WAKEUP, at, reminderIntent(context))
    }

    @JvmStatic
    fun cancelLoginReminder(context: Context) {
        // Removes the pending alarm and also any reminder already on screen, so cancelling works
        // whether or not the alarm has fired.
        context.getSystemService(AlarmManager::class.java)?.cancel(reminderIntent(context))
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    /**
     * A fixed request code and a fixed explicit intent make every call produce an equal
     * PendingIntent, which is what lets cancel() match the alarm set earlier.
     */
    fun reminderIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context, 0, Intent(context, LoginReminderReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /** Posts the reminder unless the user has logged in meanwhile. */
    class LoginReminderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A saved account means the user has logged in since the alarm was set, so nothing is
            // posted.
            if (App.component.accountStore.hasAccount()) return
            val manager = context.getSystemService(NotificationManager::class.java)
            // Channels exist only from API 26; creating one again with the same id does not add a
            // duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.login_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT))
            }
            val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.login_reminder_title))
                .setContentText(context.getString(R.string.login_reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
            // Any exception from notify is swallowed, so a failed post leaves no notification and
            // does not crash the receiver.
            runCatching { manager.notify(NOTIFICATION_ID, notification) }
        }
    }
}
