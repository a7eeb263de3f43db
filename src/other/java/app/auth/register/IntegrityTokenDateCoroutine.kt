/*
 * Stores today's date under a preference key and then recreates the fragment's activity.
 */
package app.auth.register

import com.evlemex.App
import com.evlemex.feature_auth.presentation.register.AuthRegisterFragment
import common.recreateActivity
import java.text.SimpleDateFormat
import java.util.Date

internal suspend fun integrityTokenDateCoroutine(this_clearGooglePlayIntegrityTokenCache: AuthRegisterFragment) {
    // Formatted with a year-month-day pattern in the default locale.
    val date = SimpleDateFormat("yyyy-MM-dd")
        .format(Date())

    val editor = App.preferences().edit()
    editor.putString("google_play_integrity_api_last_token_date", date)
    // commit writes synchronously, so the date is stored before the activity is recreated.
    editor.commit()

    // Skipped when the fragment has no activity.
    this_clearGooglePlayIntegrityTokenCache.activity?.let { recreateActivity(it) }
}
