/*
 * Turns a click into one of four actions chosen by the mode given at construction. The target must
 * be the type that mode casts to, or onClick throws ClassCastException. Mode 0 reloads a
 * WebViewActivity, mode 1 toggles a login view model flag, mode 2 pops back from the recovery
 * step-one screen, and any other mode runs GetApkCoroutine.
 */
package app.main

import android.view.View
import androidx.lifecycle.viewModelScope
import app.common.FragmentViewUtils
import app.update.dialog.AppUpdateBottomSheet
import app.update.dialog.GetApkCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.evlemex.App
import com.evlemex.R
import com.evlemex.feature_auth.presentation.recoveryStepOne.AuthPasswordRecoveryStepOneFragment
import com.evlemex.activities.WebViewActivity
import com.evlemex.feature_auth.presentation.login.AuthLoginFragment

class ClickHandler(target: Any?, mode: Int) : View.OnClickListener {
    @JvmField
    val mode: Int
    @JvmField
    val target: Any?

    init {
        this.mode = mode
        this.target = target
    }

    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                val activity = this.target as WebViewActivity
                // GONE, so the overlay also stops taking layout space.
                activity.contentLayout.visibility = View.GONE
                activity.showLoadingOverlay()
                // The native launcher flag wins over the stored login state. A missing user_login
                // preference reads as false, so the login page loads.
                if (activity.nativeLauncherEnabled) {
                    activity.loadCabinetPage()
                } else {
                    if (App.Prefs.sharedPreferences().getBoolean("user_login", false)) {
                        activity.scheduleInitialLoad(false, false)
                    } else {
                        activity.loadLoginPage()
                    }
                }
            }
            1 -> {
                val viewModel = (this.target as AuthLoginFragment).viewModel
                // Atomically flips the remember-me flag
                do {
                    // If another writer changes the value between this read and compareAndSet, the
                    // swap fails and the loop reads again.
                    val state = viewModel.rememberMe
                    val value = state.value
                } while (!state.compareAndSet(value, !(value as Boolean)))
            }
            2 -> {
                FragmentViewUtils.findNavController(R.id.authPasswordRecoveryStepOneFragment, this.target as AuthPasswordRecoveryStepOneFragment)
                    ?.popBackStack()
            }
            else -> {
                val appUpdateBottomSheet = this.target as AppUpdateBottomSheet
                val viewModel = appUpdateBottomSheet.viewModel
                // Each click launches a new job on the IO dispatcher, and viewModelScope cancels
                // it when the view model is cleared.
                viewModel.viewModelScope.launch(
                    Dispatchers.IO
                ) { GetApkCoroutine(viewModel).run() }
            }
        }
    }
}
