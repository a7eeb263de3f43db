/*
 * Compares the app version stored by the last intro run with APP_VERSION, then stores the current
 * one.
 */
package authui

import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import com.evlemex.App
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The intro screen's view model. */
class AuthIntroViewModel : ViewModel() {
    /** Emits once whether the app version changed since the intro screen last ran. */
    val checkApplicationUpdatedFlow: Flow<Boolean> = flow {
        // The flow is cold, so each collection reads and overwrites the key, and a second
        // collection in the same run emits false. A first install has nothing stored and emits
        // false. A stored 1.425 emits true.
        val previous = App.prefs().getString(VERSION_KEY, null)
        App.prefs().edit { putString(VERSION_KEY, APP_VERSION) }
        emit(previous != null && previous != APP_VERSION)
    }

    companion object {
        const val APP_VERSION = "1.426"
        const val VERSION_KEY = "intro_app_version"
    }
}
