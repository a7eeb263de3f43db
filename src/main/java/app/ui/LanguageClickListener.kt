/*
 * On a click, it applies the chosen language's code to LocalizationState. It marks a login
 * reminder as pending in MainActivity when the login_reminder_notif_now preference is true. It
 * then reloads the picker state for that language in a coroutine on the picker's collectScope.
 */
package app.ui

import android.view.View
import com.evlemex.App
import com.evlemex.activities.MainActivity
import com.evlemex.customViews.LanguagePickerFlexView
import kotlinx.coroutines.launch
import language.LanguageOption
import localization.LocalizationState

class LanguageClickListener(
    val pickerView: LanguagePickerFlexView,
    val language: LanguageOption
) : View.OnClickListener {
    override fun onClick(view: View) {
        val picker = pickerView
        val lang = language
        LocalizationState.setLanguage(lang.code)
        val prefs =  App.Prefs.preferences()
        if(prefs.getBoolean("login_reminder_notif_now", false)){
            MainActivity.pendingLoginReminder = true;
        }
        picker.collectScope.launch {
            picker.reloadPickerState(lang)
        }
    }
}
